package com.ixroren.mqc.ui.panel;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Footer of a page: a message.
 * The bar is shown while it has a message.
 */
public final class MessageBar extends JPanel {

	private JLabel messageLabel = new JLabel();

	public MessageBar() {

		this.setLayout(new BorderLayout(5, 0));
		this.setBorder(new EmptyBorder(4, 5, 4, 5));
		this.setOpaque(true);
		this.setAccentColor(null);

		this.messageLabel.setFont(Theme.getLabelFont(true));
		this.add(this.messageLabel, BorderLayout.CENTER);
	}

	/**
	 * Sets the message; no icon and no text hide the bar.
	 */
	public final void setStatus(Icon par_icon, String par_message) {

		this.messageLabel.setIcon(par_icon);
		this.messageLabel.setText(par_message);
		this.setVisible(par_icon != null || par_message != null);
		this.revalidate();
	}

	/**
	 * Sets the background color of the bar; null restores the default.
	 */
	public final void setAccentColor(Color par_color) {
		this.setBackground(par_color != null ? par_color : Theme.getBluePale());
	}

}
