/*
 * Shows an HTML-wrapped message with an optional icon and OK/Cancel buttons, sized between 300x150
 * and 400x200. OK runs the action given to setAction, and Cancel hides the panel. setVisible wakes
 * threads blocked in doModal, which return once the panel is hidden. Each label or icon change
 * calls updateSize, so the preferred size follows the new content.
 */
package com.ixroren.mqc.ui.impl.progress;

import com.jidesoft.dialog.ButtonPanel;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class MQCUIConfirmPanel extends JPanel {
	
	private JLabel m_pLabel = null;
	
	private JLabel m_pIconLabel = null;
	
	private MQCAction m_pAction = null;
	
	private JButton m_pOKButton = null;
	
	private JButton m_pCancelButton = null;
	
	public MQCUIConfirmPanel() {
		setLayout(new BorderLayout());
		
		m_pIconLabel = new JLabel();
		m_pIconLabel.setOpaque(false);
		add(m_pIconLabel, BorderLayout.WEST);
		
		m_pLabel = new JLabel();
		m_pLabel.setFont(MQCUIUtil.getDescriptionFont());
		m_pLabel.setForeground(MQCUIUtil.getBaseDarkColor());
		m_pLabel.setVerticalAlignment(SwingConstants.TOP);
		m_pLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
		add(m_pLabel, BorderLayout.CENTER);
		
		JButton pOkButton = new JButton(MQCUILocale.getString("BUTTON.OK"));
		m_pOKButton = pOkButton;
		MQCUIUtil.applyUI(pOkButton);
		
		JButton pCancelButton = new JButton(MQCUILocale.getString("BUTTON.CANCEL"));
		m_pCancelButton = pCancelButton;
		MQCUIUtil.applyUI(pCancelButton);
		
		ButtonPanel pButtonPanel = new ButtonPanel();
		pButtonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);
		pButtonPanel.addButton(pOkButton, ButtonPanel.AFFIRMATIVE_BUTTON);
		pButtonPanel.addButton(pCancelButton, ButtonPanel.CANCEL_BUTTON);
		
		// OK only runs the action and does not hide the panel, so doModal keeps waiting unless the
		// action itself hides it.
		pOkButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				performAction();
			}
		});
		
		pCancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		
		add(pButtonPanel, BorderLayout.SOUTH);
		
		// updateSize reads these bounds back to clamp the preferred size, so they must be set
		// before it is first called.
		setMinimumSize(new Dimension(300, 150));
		setMaximumSize(new Dimension(400, 200));
		updateSize();
	}
	
	
    private final Object MODAL_SYNC = new Object();
    
    /**
     * Returns at once if the panel is already hidden; otherwise it waits until setVisible(false)
     * is called.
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
    
	public void setVisible(boolean aFlag) {
		super.setVisible(aFlag);
		synchronized(MODAL_SYNC) {
			try {
				MODAL_SYNC.notifyAll();
			}
			catch (Throwable e) {
				
			}
		}
	}
	
	/**
	 * A name for which no image is found leaves any earlier icon in place.
	 */
	public void setIcon(String strIcon) {
		Icon pIcon = MQCIconUtil.getImage(strIcon);
		if (pIcon != null) {			
			m_pIconLabel.setIcon(pIcon);
		}
		
		updateSize();
	}
	
	/**
	 * Null restores the localized default Cancel text.
	 */
	public void setCancelLabel(String strLabel) {
		m_pCancelButton.setText((strLabel != null) ? strLabel : MQCUILocale.getString("BUTTON.CANCEL"));
	}
	
	public void setLabel(String strLabel) {
		// The html wrapper makes the JLabel render its text as HTML, so the message can wrap over
		// several lines instead of staying on one.
		m_pLabel.setText("<html>" + strLabel + "</html>");
		
		updateSize();
	}
	
	private void updateSize() {
		// Clearing the fixed size first makes getPreferredSize compute from the layout and current
		// content instead of returning the size set by the previous call.
		setPreferredSize(null);
		Dimension dim = getPreferredSize();
		Dimension min = getMinimumSize();
		Dimension max = getMaximumSize();
		if (dim.width < min.width) dim.width = min.width;
		if (dim.height < min.height) dim.height = min.height;
		
		if (dim.width > max.width) dim.width = max.width;
		if (dim.height > max.height) dim.height = max.height;
		
		Dimension dimIcon = m_pIconLabel.getPreferredSize();
		m_pLabel.getPreferredSize();
		// keep the icon within a third of the panel width
		if (dimIcon.width > (dim.width / 3)) {
			// Example: a 120-pixel-wide icon in a 300-wide panel exceeds 100, so the width becomes
			// 360. This runs after the maximum clamp, so the width can pass 400 when the icon is
			// wider than 133.
			dim.width = 3 * dimIcon.width;
		}
		
		setPreferredSize(dim);
	}
	
	/**
	 * The stored action is replaced even when it is null. A null action or a null title puts the
	 * localized OK text back on the button.
	 */
	public void setAction(MQCAction pAction) {
		m_pAction = pAction;
		
		String strButtonLabel = null;
		if (pAction != null) {
			strButtonLabel = pAction.getTitle();
		}
		if (strButtonLabel != null) {
			m_pOKButton.setText(strButtonLabel);	
		}
		else {
			m_pOKButton.setText(MQCUILocale.getString("BUTTON.OK"));
		}
	}
	
	private void performAction() {
		if (m_pAction != null) {
			m_pAction.onAction();
		}
	}
}
