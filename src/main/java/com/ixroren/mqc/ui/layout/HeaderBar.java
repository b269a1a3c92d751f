/*
 * Draws a title bar with a vertical gradient between two fixed blues, a white title label on the
 * left and a row of hyperlink-style buttons on the right. Each button wraps a Link in a
 * ToolbarAction, which reads iconSize from this bar. setCompact must therefore come before setIcon
 * and addButton for the 16 px icons to be used. The default height is 40 px; compact mode drops it
 * to 25 px and switches the title to the bold font.
 */
package com.ixroren.mqc.ui.layout;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A gradient title bar with a title, an icon and toolbar buttons,
 * used at the top of a CardPanel
 */
public final class HeaderBar extends JPanel {

	// menu icon names
	private static String reloadName = "reload";
	private static String settingsName = "settings";
	private static String powerName = "power";

	private JLabel titleLabel = null;
	private JPanel buttonPanel = null;
	private Color startColor = new Color(1, 78, 123);
	private Color endColor = new Color(0, 101, 163);

	/**
	 * Height/Width of toolbar icons, 24 by default and 16 when compact
	 */
	int iconSize = 24;

	public HeaderBar() {
		super();

		this.setBackground(UiStyles.getAccentColor());
		// Width 0 leaves the width to the parent layout; only the 40 px height counts, for example
		// when the bar is placed at BorderLayout.NORTH.
		this.setPreferredSize(new Dimension(0, 40));
		setLayout(new BorderLayout());

		// set title label
		titleLabel = new JLabel();
		// A 5 px left padding keeps the title off the edge.
		titleLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
		titleLabel.setFont(UiStyles.getTitleFont());
		titleLabel.setOpaque(false);
		titleLabel.setForeground(Color.white);
		this.add(titleLabel, BorderLayout.WEST);

		// set button panel
		buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		// X_AXIS lays the buttons out left to right in the order they are added.
		BoxLayout layout = new BoxLayout(buttonPanel, BoxLayout.X_AXIS);
		buttonPanel.setLayout(layout);
		add(buttonPanel, BorderLayout.EAST);

	}

	private void setStartColor(Color startColor) {
		this.startColor = startColor;
	}

	private void setEndColor(Color endColor) {
		this.endColor = endColor;
	}

	/**
	 * Show as a smaller bar with smaller icons
	 */
	public final void setCompact(int scale) {
		this.setPreferredSize(new Dimension(0, 25));
		this.iconSize = 16;
		this.titleLabel.setFont(UiStyles.getBoldFont());
	}

	public final void setTitle(String title) {
		titleLabel.setText(title);
	}

	public final String getTitle() {
		return titleLabel.getText();
	}

	public final void setIcon(String name) {
		// The icon is fetched at the current iconSize, so a later setCompact does not resize an
		// icon already set.
		ImageIcon icon = MQCIconUtil.getIcon(name, iconSize);
		titleLabel.setIcon(icon);
	}

	public final void addButton(Link link) {
		Action action;
		action = new ToolbarAction(this, link);
		JideButton button = new JideButton(action);
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		// The link text serves as the tooltip; ToolbarAction also uses it as the button name when
		// no icon is found.
		button.setToolTipText(link.getText());
		buttonPanel.add(button);
	}

	/**
	 * Paint a vertical gradient background
	 */
	protected final void paintComponent(Graphics graphics) {
		// Painting on a copy of the Graphics and then disposing it leaves the caller's paint state
		// unchanged.
		Graphics2D g2d = (Graphics2D) graphics.create();
		// endColor is at the top and startColor at the bottom edge. The cyclic flag matters only
		// past that range, which the fill does not reach.
		g2d.setPaint(new GradientPaint(0.0f, 0.0f, this.endColor, 0.0f, getHeight(), this.startColor, true));
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.dispose();
	}
}
