/*
 * A title bar painted with a vertical gradient, showing a title with an optional icon on the left
 * and a row of hyperlink-style action buttons on the right. Its height is 40 pixels by default and
 * 25 after setCompact, which also shrinks icons and switches the title font. Actions are added one
 * by one and removed together with clearActions.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class Toolbar extends JPanel {

	// ---------------------------------------------------------------------
	// Section :: Constants
	// ---------------------------------------------------------------------

	private static String reloadIcon = "reload";
	private static String settingsIcon = "settings";
	private static String powerIcon = "power";

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private JLabel titleLabel = null;
	private JPanel actionPanel = null;
	/**
	 * Pixel size for icons loaded by setIconName: 24 by default, 16 after setCompact.
	 */
	int iconSize = 24;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public Toolbar() {

		this.setBackground(Theme.getNavyDark());
		// A preferred width of 0 leaves the width to the enclosing layout while fixing the
		// preferred height.
		this.setPreferredSize(new Dimension(0, 40));
		this.setLayout(new BorderLayout());

		// Main label.
		titleLabel = new JLabel();
		titleLabel.setBorder(new EmptyBorder(0, 5, 0, 0));
		titleLabel.setFont(Theme.getHeadingFont());
		titleLabel.setOpaque(false);
		titleLabel.setForeground(Color.white);
		add(titleLabel, BorderLayout.WEST);

		// Action panel
		actionPanel = new JPanel();
		actionPanel.setOpaque(false);
		actionPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		BoxLayout layout = new BoxLayout(actionPanel, BoxLayout.X_AXIS);
		actionPanel.setLayout(layout);
		add(actionPanel, BorderLayout.EAST);

	}

	// ---------------------------------------------------------------------
	// Section :: Api Interface :: Setters
	// ---------------------------------------------------------------------

	public final void setCompact(int value) {

		this.setPreferredSize(new Dimension(0, 25));
		// The size is read only when setIconName runs, so an icon set earlier keeps its 24-pixel
		// size; call setCompact first.
		this.iconSize = 16;

		titleLabel.setFont(Theme.getBoldLargeFont());

	}

	public final void setTitleText(String text) {
		titleLabel.setText(text);
	}

	private String getTitleText() {
		return titleLabel.getText();
	}

	public final void setIconName(String iconName) {
		ImageIcon icon = MQCIconUtil.getIcon(iconName, iconSize, MQCIconUtil.STYLE_BRIGHT);
		titleLabel.setIcon(icon);
	}

	/**
	 * Uses the icon as given, without applying iconSize.
	 */
	public final void setIcon(ImageIcon icon) {
		titleLabel.setIcon(icon);
	}

	// ---------------------------------------------------------------------
	// Section :: Internal Methods
	// ---------------------------------------------------------------------

	public final void clearActions() {
		actionPanel.removeAll();
	}

	public final void addAction(CardAction ca) {

		// Each button wraps the action in a ToolbarAction tied to this toolbar; buttons line up
		// left to right in call order.
		JideButton b = new JideButton(new ToolbarAction(this, ca));
		b.setButtonStyle(JideButton.HYPERLINK_STYLE);
		b.setToolTipText(ca.getLabel());
		actionPanel.add(b);
	}

	// ---------------------------------------------------------------------
	// Section :: Custom Paint Code
	// ---------------------------------------------------------------------

	@Override
	protected final void paintComponent(Graphics g) {

		// Painting on a copy keeps the gradient paint from leaking into the Graphics used for
		// child components, and the copy is disposed once filled.
		Graphics2D g2d = (Graphics2D) g.create();

		// Bg
		g2d.setPaint(new GradientPaint(0, 0, Theme.getBlueDeep(), 0,
				getHeight(), Theme.getBlue()));
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.dispose();
	}

}
