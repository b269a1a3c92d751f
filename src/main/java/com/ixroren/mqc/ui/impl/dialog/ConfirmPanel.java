package com.ixroren.mqc.ui.impl.dialog;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Link;
import com.ixroren.mqc.ui.layout.UiStyles;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public final class ConfirmPanel extends JPanel {
	private JTextComponent messageField = null;
	Link action = null;
	private JButton okButton = null;

	/**
	 * Initialize a panel showing a message above OK and Cancel buttons
	 * */
	public ConfirmPanel() {
		super();

		this.setLayout(new BorderLayout());

		messageField = UiStyles.createTextArea("");
		add(messageField, BorderLayout.NORTH);

		JButton okButton = new JButton(MQCUILocale.getString("BUTTON.OK"));
		this.okButton   = okButton;

		JButton cancelButton = new JButton(MQCUILocale.getString("BUTTON.CANCEL"));
		JPanel buttons = UiStyles.createButtonRow(new JComponent[]{okButton, cancelButton});

		okButton.addActionListener(new ConfirmOkListener(this));

		cancelButton.addActionListener(new ConfirmCancelListener(this));

		this.add(buttons, BorderLayout.SOUTH);

		this.setPreferredSize(new Dimension(250, 150));
	}

	
	/**
	 * Update the message to be displayed to the user
	 * */
	public final void setMessage(String message) {
		messageField.setText(message);
	}
	
	/**
	 * Update the action to be performed when the confirm button is clicked; the button shows
	 * the action's text, or the default OK label if it has none
	 * 
	 * @param confirmAction The command to be performed when the confirm button is clicked
	 */
	public final void setAction(Link confirmAction) {
		this.action = confirmAction;
		String buttonText = confirmAction.getText();
		if (buttonText != null) {
			this.okButton.setText(buttonText);
		}
		else {
			this.okButton.setText(MQCUILocale.getString("BUTTON.OK"));
		}
	}

	
	/**
	 * Run the confirm action, if one is set
	 */
	private void runAction() {
		if (this.action != null) {
			this.action.activate();
		}
	}
	
}
