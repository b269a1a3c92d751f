/*
 * Builds a card panel whose center is a tab-shaped header holding the title, subtitle and
 * right-aligned detail labels, with an icon on the east side. The constructor only lays out empty
 * parts; bind then fills the texts and icon from a card action, adds the action button and wires
 * clicks on the button or the header so they run that action. The header reads the card's label
 * fields and its action field directly, so those stay package-visible.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Card : tab shaped header with title, subtitle and detail, an icon and an action button
 */
public final class ActionCard extends JPanel {

	JLabel titleLabel = new JLabel();
	JLabel subtitleLabel = new JLabel();
	JLabel detailLabel = new JLabel();
	private JLabel iconLabel = new JLabel();
	private JideButton actionButton = new JideButton();
	/**
	 * The header panel takes the three labels from this card in its constructor, so these fields
	 * must stay declared above it; otherwise they would still be null when it runs.
	 */
	private TabShapePanel headerPanel = new TabShapePanel(this);
	CardAction action = null;

	/**
	 * Constructor
	 */
	public ActionCard() {
		this.setOpaque(false);

		this.titleLabel.setOpaque(false);
		this.titleLabel.setFont(Theme.getLabelFont(true));
		this.subtitleLabel.setOpaque(false);
		this.subtitleLabel.setFont(Theme.getLabelFont(false));
		this.detailLabel.setOpaque(false);
		this.detailLabel.setFont(Theme.getLabelFont(false));
		this.detailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.iconLabel.setOpaque(false);

		// Layout : header in the center, icon on the right
		this.setLayout(new BorderLayout());
		this.setBorder(new EmptyBorder(4, 4, 4, 4));
		this.add(this.headerPanel, BorderLayout.CENTER);

		this.iconLabel.setPreferredSize(new Dimension(40, 40));
		this.iconLabel.setOpaque(false);
		this.iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(this.iconLabel, BorderLayout.EAST);

	}

	public final void bind (CardAction par_note) {

		// Header
		this.setTitle(par_note.getLabel());
		String hint = par_note.getHint();
		this.setSubtitle(hint);

		// Detail icon
		String detailicon = par_note.getIcon();

		// The icon is set only for a non-empty icon name, so the card keeps whatever icon it
		// already had when the action has none.
		if (!MQCStringUtil.isEmpty(detailicon)) {
			ImageIcon anIcon = MQCIconUtil.getIcon(detailicon, 32);
			this.setIcon(anIcon);
		}

		// Execute action
		ImageIcon actionIcon = MQCIconUtil.getIcon("status-action", 32);
		this.actionButton.setIcon(actionIcon);

		// Every call to bind adds another listener to the button and the header, so binding one
		// card twice runs the action twice per click.
		this.actionButton.addActionListener(new ActionButtonListener(this, par_note));
		this.actionButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.add(actionButton, BorderLayout.EAST);

		// Assign action
		this.action = par_note;
		this.headerPanel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.headerPanel.addMouseListener(new HoverClickAdapter(this.headerPanel));

		return;

	}

	/**
	 * Set title
	 */
	public final void setTitle(String par_title) {
		this.titleLabel.setText(par_title);
	}

	/**
	 * Set subtitle
	 */
	public final void setSubtitle(String par_subtitle) {
		this.subtitleLabel.setText(par_subtitle);
	}

	/**
	 * Set icon to the card
	 */
	public final void setIcon(Icon par_icon) {
		// Set the icon inside the card
		this.iconLabel.setIcon(par_icon);
	}

	/**
	 * Set detail text
	 */
	public final void setDetail(String par_detail) {
		this.detailLabel.setText(par_detail);
	}

}
