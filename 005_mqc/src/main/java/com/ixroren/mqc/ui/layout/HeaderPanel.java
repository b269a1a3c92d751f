package com.ixroren.mqc.ui.layout;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The status bar along the bottom of a page: an icon and a message, with a
 * link on the right. It is shown while it has an icon or a message.
 */
public final class HeaderPanel extends JPanel {
	private JLabel messageLabel = new JLabel();
	private JPanel linkPanel = new JPanel();

	public HeaderPanel() {
		super();
		setLayout(new BorderLayout(5, 0));
		setBorder(new EmptyBorder(4, 5, 4, 5));
		setOpaque(true);
		setBackground(UiStyles.getLightColor());

		messageLabel.setFont(UiStyles.getSmallFont(true));
		add(messageLabel, BorderLayout.CENTER);

		linkPanel.setOpaque(false);
		linkPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 0));
		add(linkPanel, BorderLayout.EAST);

		setVisible(false);
	}

	/**
	 * Set the icon and the message; with neither the bar is hidden
	 */
	public final void setHeader(ImageIcon icon, String message) {
		messageLabel.setIcon(icon);
		messageLabel.setText(message);
		setVisible(icon != null || message != null);
		revalidate();
	}

	/**
	 * Replace the link of the bar
	 */
	public final void setLink(final Link link) {
		linkPanel.removeAll();
		JideButton button = new JideButton(link.getText(),
				MQCIconUtil.getIcon(link.getTooltip(), 16));
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		button.setForeground(Color.blue);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				link.activate();
			}
		});
		linkPanel.add(button);
		revalidate();
	}
}
