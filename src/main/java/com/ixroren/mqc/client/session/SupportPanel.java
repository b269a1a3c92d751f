package com.ixroren.mqc.client.session;

import com.jidesoft.swing.JideTabbedPane;
import com.ixroren.mqc.lib.api.Session;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Support panel in which the user may select Agent or Client mode.
 */
@SuppressWarnings("serial")
public final class SupportPanel extends JPanel {

	private ClientPanel clientPanel = new ClientPanel();
	private AgentPanel agentPanel = new AgentPanel();
	private JideTabbedPane tabs = new JideTabbedPane();
	
	public SupportPanel() {
		JPanel page, controls;
		JButton button;
		
		this.setLayout(new BorderLayout());
		
		// 1. Create tabs for Client and Agent modes
		tabs.setTabShape(10);
		tabs.setColorTheme(3);
		tabs.setFocusable(false);
		tabs.setTabInsets(new Insets(3, 6, 3, 6));
		tabs.setContentBorderInsets(new Insets(2, 2, 2, 2));
		// Panel pane
		tabs.addTab("Client", clientPanel);
		tabs.addTab("Agent", agentPanel);
		tabs.setSelectedIndex(0);
		this.add(tabs, BorderLayout.CENTER);
		
		// 2. South container with the "Close" button
		
		// Init button
		button = new JButton("Close");
		button.addActionListener(new CloseListener(this));
				
		// Apply button to panel in 'South' region
		controls = new JPanel();
		controls.setLayout(new FlowLayout());
		controls.add(button);
		controls.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		this.add(controls, BorderLayout.SOUTH);
		
		// Preferred size
		this.setPreferredSize(new Dimension(340, 220));
	}
	
	/**
	 * Set the agent's Session object
	 */
	public void setSession(Session session) {
		this.agentPanel.setSession(session);
	}
	
	@Override
	public void setVisible(boolean visible) {
		// The agent tab is enabled only with a connected session
		if(visible) {
			Session session = agentPanel.getSession();
			boolean agentActive = (session != null && session.isConnected());
			tabs.setEnabledAt(1, agentActive);
		}
		super.setVisible(visible);
	}
}
