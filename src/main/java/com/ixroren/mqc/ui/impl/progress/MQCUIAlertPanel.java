/*
 * Shows a multi-line message with a single OK button in a 300x150 panel, and lets a caller block
 * until the panel is hidden. Showing the panel makes OK the default button, and pressing OK hides
 * it. Every setVisible call wakes any thread waiting in doModal, which rechecks visibility and
 * returns once the panel is hidden.
 */
package com.ixroren.mqc.ui.impl.progress;

import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class MQCUIAlertPanel extends JPanel {
	private JTextComponent m_pLabel = null;
	
	private JButton m_pDefaultButton = null;
	
	public MQCUIAlertPanel() {
		setOpaque(false);
		m_pLabel = MQCUIUtil.createMultilineLabel("");
		m_pLabel.setFont(MQCUIUtil.getDescriptionFont());
		m_pLabel.setForeground(MQCUIUtil.getBaseDarkColor());
		
		setLayout(new BorderLayout());
		
		JButton pButton = MQCUIUtil.createButton("OK");
		pButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		
		add(m_pLabel, BorderLayout.CENTER);
		JPanel pPanelBottom = new JPanel();
		pPanelBottom.setOpaque(false);
		pPanelBottom.setLayout(new FlowLayout());
		pPanelBottom.add(pButton);
		pPanelBottom.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		
		add(pPanelBottom, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(300, 150));
		
		m_pDefaultButton = pButton;
	}
	
	
	
	/**
	 * The notify comes after the visibility change, so a thread woken in doModal sees the new
	 * state when it rechecks isVisible.
	 */
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		if (aFlag) {
			MQCUIUtil.setDefaultButton(m_pDefaultButton);
		}
		synchronized (MODAL_SYNC) {
			try {
				MODAL_SYNC.notifyAll();				
			}
			catch (Throwable e) {
				
			}
		}
	}
	
	public void setLabel(String strLabel) {
		m_pLabel.setText(strLabel);		
	}
	
    private final Object MODAL_SYNC = new Object();
    
    /**
     * Blocks the calling thread while the panel is visible; the loop rechecks after each wakeup
     * because setVisible(true) also notifies, and the panel may still be showing.
     */
    public void doModal() {
    	synchronized(MODAL_SYNC) {
    		try {
    			while (isVisible()) MODAL_SYNC.wait();
    		}
    		catch (Throwable e) {
    			
    		}
    	}    	
    }
}
