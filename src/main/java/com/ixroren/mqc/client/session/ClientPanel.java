package com.ixroren.mqc.client.session;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.FormPanel;
import com.ixroren.mqc.ui.layout.UiStyles;
import com.ixroren.mqc.util.TextUtil;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Client mode: Log in to a User agent's remote session.
 */
@SuppressWarnings("serial")
public final class ClientPanel extends SessionPanel {
	
	private static final String idKey = "ID";
	private static final String pswKey = "PSW";
	
	JLabel statusLabel = new JLabel(" ");
	FormPanel credentialsPanel = new FormPanel();
	JButton sessionButton = null;
	
	public ClientPanel() {
		JPanel page;
		javax.swing.text.JTextComponent label;

		// Create client panel
		this.setLayout(new BorderLayout());
		
		// Hold the main contents
		page = UiStyles.createPaddedPanel();
		page.setLayout(new BorderLayout());
		this.add(page, BorderLayout.CENTER);
		
			label = UiStyles.createTextArea(MQCUILocale.getString("TEXT.SUPPORT_CLIENT"));
			page.add(label, BorderLayout.NORTH);
			
			// Credentials panel: User agent provides to connect
			page.add(this.credentialsPanel, BorderLayout.CENTER);
			this.credentialsPanel.addComponentRow(idKey, "Agent's ID", new JTextField());
			this.credentialsPanel.addComponentRow(pswKey, "Password", new JTextField());
			
			// Control panel: Toggle Session
			this.sessionButton = UiStyles.createButton("Accept Session");
			this.sessionButton.addActionListener(new ClientButtonListener(this));
			
			JPanel controls = new JPanel();
			controls.setLayout(new BorderLayout());
			controls.add(statusLabel, BorderLayout.WEST);
			controls.add(sessionButton, BorderLayout.EAST);
		
			page.add(controls, BorderLayout.SOUTH);
		
		// Refresh
		this.initialize();
	}
	
	void toggleSession() {
		int status = this.getModel().getState();
		// 4: connected, 2: online
		if(status == 4
		|| status == 2) {
			this.getModel().disconnect();
		}
		// Log in to current session-agent
		else {
			String id = TextUtil.nullIfEmpty(credentialsPanel.getValue(idKey));
			String psw = TextUtil.nullIfEmpty(credentialsPanel.getValue(pswKey));
			if(id != null && psw != null) {
				this.getModel().login(id, psw);
			}
		}
	}
		
	@Override
	public void refresh() {
		SwingUtilities.invokeLater(new ClientStatusUpdater(this));
	}
	
}
