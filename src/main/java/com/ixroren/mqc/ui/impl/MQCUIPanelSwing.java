/*
 * Backs an abstract panel with a plain JPanel and a visibility flag that the Swing frame updates
 * when it adds or removes the panel's tab. After setPanel, the JPanel's hidden event reaches the
 * panel as onVisible(false); the matching onVisible(true) comes from the frame's tab listener.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.api.MQCUIAction;
import com.ixroren.mqc.ui.api.MQCUIPanel;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;

public class MQCUIPanelSwing implements MQCUIPanelImpl {

	private JPanel m_pInnerPanel = new JPanel();
	/**
	 * Panels start out visible; this flag is separate from the JPanel's own visibility.
	 */
	private boolean m_bVisible = true;
	private MQCUIPanel m_pUIPanel = null;

	/**
	 * Package-private, so only classes in this package, such as the frame, can change the flag.
	 */
	void setVisible(boolean bVisible) {
		this.m_bVisible = bVisible;
	}

	public void setPanel(MQCUIPanel pPanel) {
		m_pUIPanel = pPanel;

		m_pInnerPanel.addComponentListener(new _ComponentListener());
	}

	public boolean isVisible() {
		return m_bVisible;
	}

	public Object getInnerComponent() {
		return m_pInnerPanel;
	}

	public void addToolbarAction(MQCUIAction mqcuiAction) {

	}

	class _ComponentListener implements ComponentListener {

		@Override
		public void componentResized(ComponentEvent e) {
			
		}

		@Override
		public void componentMoved(ComponentEvent e) {
			
		}

		@Override
		public void componentShown(ComponentEvent e) {
			
		}

		@Override
		public void componentHidden(ComponentEvent e) {
			m_pUIPanel.onVisible(false);
		}
		
	}
}
