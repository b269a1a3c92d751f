/*
 * A header panel that tells the user the chosen account has no password. It shows a fixed icon and
 * title, with a hero image on the left and a white message in the centre. The message stays blank
 * until setUsername fills it in, so setUsername must be called before the panel is shown.
 */
package com.ixroren.mqc.client.ui.useraccounts;

import com.ixroren.mqc.client.ui.dialog.HeaderPanel;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class NoPasswordPanel extends HeaderPanel
{
	/**
	 * Starts with no text; setUsername supplies it.
	 */
	private JLabel messageLabel = new JLabel();
	
	public NoPasswordPanel()
	{
		setIcon2(MQCIconUtil.getIcon("my-desktop", 48));
		setTitle("<html>MyQuickCloud has detected that this user does not have a password set up.</html>");

		JPanel contentPanel = new JPanel();
		// It is not opaque, so whatever is painted behind it shows through.
		contentPanel.setOpaque(false);
		contentPanel.setLayout(new BorderLayout());

		JLabel heroLabel = new JLabel();
		heroLabel.setIcon(MQCIconUtil.getImage("heroes/mqc-hero-policeman.png"));

		contentPanel.add(heroLabel, BorderLayout.WEST);

		messageLabel.setForeground(Color.white);
		messageLabel.setOpaque(false);
		
		contentPanel.add(messageLabel, BorderLayout.CENTER);
		
		JPanel panel = getContentPanel();
		panel.add(contentPanel);
	}
	
	public final void setUsername(String username)
	{
		// HTML lets the label wrap the text and render the paragraphs and the bold italic name. A
		// null username shows up as the text null.
		messageLabel.setText("<html>" +
				"<p>You can use your MyQuickCloud password but anyone that wants to log in as that user will need your MyQuickCloud password.<br/>Anyone who would usually work physically from the computer, and log in automatically would also need your password.</p><br/>" +
				"<p>Click continue to set your MyQuickCloud password as the password for the user account - <b><i>" +
				username +
				"</i></b>, or click cancel to go back</p>" +
				"</html>");
	}
}
