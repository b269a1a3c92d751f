package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/**
 * Footer of a page: a message with links running actions.
 * The bar is shown while it has a message.
 */
public final class MessageBar extends JPanel {

	private JLabel messageLabel = new JLabel();
	private JPanel linkPanel = new JPanel();

	public MessageBar() {

		this.setLayout(new BorderLayout(5, 0));
		this.setBorder(new EmptyBorder(4, 5, 4, 5));
		this.setOpaque(true);
		this.setAccentColor(null);

		this.messageLabel.setFont(Theme.getLabelFont(true));
		this.add(this.messageLabel, BorderLayout.CENTER);

		this.linkPanel.setOpaque(false);
		this.linkPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		this.add(this.linkPanel, BorderLayout.EAST);
	}

	/**
	 * Sets a new message without links; no icon and no text hide the bar.
	 */
	public final void setMessage(Icon par_icon, String par_message) {

		this.linkPanel.removeAll();
		this.setStatus(par_icon, par_message);
	}

	/**
	 * Sets the message and keeps the links; no icon and no text hide the bar.
	 */
	public final void setStatus(Icon par_icon, String par_message) {

		this.messageLabel.setIcon(par_icon);
		this.messageLabel.setText(par_message);
		this.setVisible(par_icon != null || par_message != null);
		this.revalidate();
	}

	/**
	 * Adds a link labelled with the key of the action, running it.
	 */
	public final void addAction(CardAction par_action) {

		JideButton aButton = new JideButton(par_action.getKey());
		aButton.setButtonStyle(ButtonStyle.HYPERLINK_STYLE);
		aButton.setForeground(Color.blue);
		aButton.addActionListener(new ActionButtonListener(null, par_action));
		this.linkPanel.add(aButton);
		this.revalidate();
	}

	public final void addLink(LinkAction par_link) {
		this.addAction(par_link);
	}

	/**
	 * Replaces the links by the given one.
	 */
	public final void setLink(LinkAction par_link) {

		this.linkPanel.removeAll();
		this.addAction(par_link);
	}

	/**
	 * Sets the color of the message; null restores the default.
	 */
	public final void setTextColor(Color par_color) {
		this.messageLabel.setForeground(par_color != null ? par_color : UIManager.getColor("Label.foreground"));
	}

	public final void setMessageColor(Color par_color) {
		this.setTextColor(par_color);
	}

	/**
	 * Sets the background color of the bar; null restores the default.
	 */
	public final void setAccentColor(Color par_color) {
		this.setBackground(par_color != null ? par_color : Theme.getBluePale());
	}

}
