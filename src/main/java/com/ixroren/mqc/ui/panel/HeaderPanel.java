/*
 * Builds the top header: a 33-pixel gradient bar placed at the north of a light blue panel, with a
 * centred bold title between two bottom-aligned decoration images. Callers change the shown text
 * through setTitle.
 */
package com.ixroren.mqc.ui.panel;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class HeaderPanel extends JPanel {
	
	/**
	 * The only text on the bar; setTitle writes to it and getTitle reads it back.
	 */
	private JLabel titleLabel = new JLabel();
	
	/** UI components */
	private JPanel headerBar = new GradientPanel(this);
	
	/**
	 * Constructor.
	 */
	public HeaderPanel() {
		this.setOpaque(true);
		// The 5-pixel vertical gap is left below the bar only if another component takes the
		// centre or south.
		this.setLayout(new BorderLayout(0, 5));
		this.setBackground(Theme.getWhiteBlue());
		
		// intialize the header bar
		JPanel headerBar = this.headerBar;
		headerBar.setLayout(new BorderLayout(0, 0));
		
		// title panel container
		this.titleLabel.setHorizontalAlignment(JLabel.CENTER);
		this.titleLabel.setFont(Theme.getBoldLargeFont());
		this.titleLabel.setForeground(Theme.getWhiteBlue());
		this.titleLabel.setOpaque(false);
		headerBar.add(this.titleLabel, BorderLayout.CENTER);
		headerBar.setBackground(Theme.getBluePale());
		// Width 0 leaves the width to BorderLayout, which stretches a north component across the
		// full width, so only the 33-pixel height takes effect.
		headerBar.setPreferredSize(new Dimension(0, 33));
		
		ImageIcon image = MQCIconUtil.getImage("uipanel-left.png");
		
		JLabel decoder = new JLabel(image);
		// Bottom alignment keeps each decoration image on the bar's lower edge, whatever the image
		// height.
		decoder.setVerticalAlignment(JLabel.BOTTOM);
		headerBar.add(decoder, BorderLayout.WEST);
		
		image = MQCIconUtil.getImage("uipanel-right.png");
		
		decoder = new JLabel(image);
		decoder.setVerticalAlignment(JLabel.BOTTOM);
		headerBar.add(decoder, BorderLayout.EAST);
		
		this.add(headerBar, BorderLayout.NORTH);
	}
	
	public final void setTitle(final String title) {
		this.titleLabel.setText(title);
	}
	
	private String getTitle() {
		return this.titleLabel.getText();
	}
	
	/**
	 * Sets the visible state of the header bar.
	 * 
	 * @param visibility
	 */
	private void setHeaderVisible(final boolean visibility) {
		
		// Hides only the gradient bar; the surrounding panel and its background stay visible.
		this.headerBar.setVisible(visibility);
	}
}
