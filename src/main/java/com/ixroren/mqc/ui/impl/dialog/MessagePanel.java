/*
 * Shows a text message above a single OK button that hides the panel when pressed. The message
 * area fills the centre and the button sits in a flow row along the bottom. setMessage replaces
 * the text, and each time the panel becomes visible the OK button is registered as the default
 * button.
 */
package com.ixroren.mqc.ui.impl.dialog;

import com.ixroren.mqc.ui.layout.UiStyles;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public final class MessagePanel extends JPanel {
	private JTextComponent messageField = null;
	private JButton okButton = null;	
	
	public MessagePanel() {
		this.setOpaque(false);
		messageField = UiStyles.createTextArea("");
		
		this.setLayout(new BorderLayout());
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new MessageOkListener(this));

		add(messageField, BorderLayout.CENTER);
		
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout());
		panel.add(okButton);
		panel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
		add(panel, BorderLayout.SOUTH);

		this.setPreferredSize(new Dimension(200, 150));

		// setVisible reads this field, so it must be assigned before the panel is first shown.
		this.okButton = okButton;
	}
	
	/**
	 * Makes the OK button the default button whenever the message is shown
	 * */
	@Override
	public final void setVisible(boolean visible) {
	    super.setVisible(visible);
	    if(visible) {
	         UiStyles.setDefaultButton2(okButton);
	    }
	}
	
	/**
	 * Update the message to be displayed
	 * @param message the message text
	 * */
	public final void setMessage(String message) {
		messageField.setText(message);
	}
}
