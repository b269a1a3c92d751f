package com.ixroren.mqc.client.session;

import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.FormPanel;
import com.ixroren.mqc.ui.layout.UiStyles;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Agent mode: Create a session with a Client, providing user
 * credentials for the Client to connect. 
 */
@SuppressWarnings("serial")
public final class AgentPanel extends SessionPanel {

	private static final String idKey = "ID";
	private static final String pswKey = "PSW";
	
	JLabel statusLabel = new JLabel(" ");
	FormPanel credentialsPanel = new FormPanel();
	JButton sessionButton = null;
	
	Session session = null;
	
	public AgentPanel() {
		JPanel page;
		javax.swing.text.JTextComponent label;
		JTextField value;

		// Create agent panel
		this.setLayout(new BorderLayout());
		
		// Hold the main contents
		page = UiStyles.createPaddedPanel();
		page.setLayout(new BorderLayout());
		this.add(page, BorderLayout.CENTER);
		
			label = UiStyles.createTextArea(MQCUILocale.getString("TEXT.SUPPORT_AGENT"));
			page.add(label, BorderLayout.NORTH);
			
			// Credentials panel: Client may use to connect
			page.add(this.credentialsPanel, BorderLayout.CENTER);
			this.credentialsPanel.addComponentRow(idKey, "Your ID", (value = new JTextField()));
				value.setEditable(false);
				value.setBorder(new EmptyBorder(1, 1, 1, 1));
			this.credentialsPanel.addComponentRow(pswKey, "Password", (value = new JTextField()));
				value.setEditable(false);
				value.setBorder(new EmptyBorder(1, 1, 1, 1));
			
			// Status bar
			page.add(this.statusLabel, BorderLayout.SOUTH);

			// Control panel: Toggle Session
			this.sessionButton = UiStyles.createButton("Create Session");
			sessionButton.addActionListener(new AgentButtonListener(this));
			
			JPanel controls = new JPanel();
			controls.setLayout(new BorderLayout());
			controls.add(statusLabel, BorderLayout.WEST);
			controls.add(sessionButton, BorderLayout.EAST);
		
			page.add(controls, BorderLayout.SOUTH);
		
		// Refresh
		this.initialize();
	}
	
	public void setSession(Session session) {
		this.session = session;
	}
	
	public Session getSession() {
		return session;
	}
	
	void toggleSession() {
		int status = this.getModel().getState();
		// 4: connected, 2: online
		if(status == 4 || status == 2) {
			this.getModel().disconnect();
		}
		// Create the session
		else {
			this.getModel().connect(session);
		}
	}

	@Override
	public void refresh() {
		SwingUtilities.invokeLater(new AgentStatusUpdater(this));
	}
	
}
