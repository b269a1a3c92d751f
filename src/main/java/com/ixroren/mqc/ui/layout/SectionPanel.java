/*
 * Lays out a section with a 40 px header band across the top and a transparent content panel
 * below, which callers fill through getContent. The header centres a bold title between two images
 * held to the bottom of its left and right edges, on the light theme color. Hiding the header
 * leaves only the content, with its 5 px top padding.
 */
package com.ixroren.mqc.ui.layout;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * This has a title and iconic bars to represent a significant section.
 */
public final class SectionPanel extends JPanel {
	private JLabel titleLabel = new JLabel();
	private JPanel header = new JPanel();
	private JPanel content = new JPanel();

	public SectionPanel() {
		super();
		setOpaque(false);
		setLayout(new BorderLayout(0, 0));

		header.setLayout(new BorderLayout(0, 0));

		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		titleLabel.setFont(UiStyles.getBoldFont());
		titleLabel.setOpaque(false);
		header.add(titleLabel, BorderLayout.CENTER);

		header.setBackground(UiStyles.getLightColor());
		header.setPreferredSize(new Dimension(0, 40));
		ImageIcon leftIcon = MQCIconUtil.getImage("uipanel-left.png");
		JLabel leftLabel = new JLabel(leftIcon);
		// Bottom alignment keeps the side images flush with the lower edge of the 40 px band.
		leftLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		header.add(leftLabel, BorderLayout.WEST);

		ImageIcon rightIcon = MQCIconUtil.getImage("uipanel-right.png");
		JLabel rightLabel = new JLabel(rightIcon);
		rightLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		header.add(rightLabel, BorderLayout.EAST);

		content.setOpaque(false);

		add(header, BorderLayout.NORTH);
		// The 5 px top padding separates the content from the header.
		content.setBorder(new EmptyBorder(5, 0, 0, 0));
		add(content, BorderLayout.CENTER);
	}

	public final JPanel getContent() {
		return content;
	}

	public final void setTitle(String title) {
		titleLabel.setText(title);
	}

	public final String getTitle() {
		return titleLabel.getText();
	}

	public final void setHeaderVisible(boolean visible) {
		header.setVisible(visible);
	}
}
