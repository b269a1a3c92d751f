/*
 * Draws a card header as a pale tab with a pointed right end, holding the card's title and
 * subtitle on the left and its detail label on the right. The outline is drawn only while the
 * hover flag, set by the mouse adapter, is true.
 */
package com.ixroren.mqc.ui.panel;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

final class TabShapePanel extends JPanel {

	final ActionCard card;
	
	boolean hovered = false;
	private boolean selected;

	/**
	 * Constructor
	 */
	public TabShapePanel(ActionCard par_note) {

		super();

		this.card = par_note;

		this.setOpaque(false);
		this.setLayout(new BorderLayout());

		// Default size
		this.setPreferredSize(new Dimension(100, 41));
		// The wider right border keeps the labels clear of the 20-pixel point drawn in
		// paintComponent.
		this.setBorder(new EmptyBorder(4, 4, 4, 15));

		// Layout : header title, description, then detail
		JPanel aHeader = new JPanel();
		aHeader.setOpaque(false);
		aHeader.setLayout(new BorderLayout());
		aHeader.add(this.card.titleLabel, BorderLayout.NORTH);
		aHeader.add(this.card.subtitleLabel, BorderLayout.CENTER);
		this.add(aHeader, BorderLayout.CENTER);

		this.add(this.card.detailLabel, BorderLayout.EAST);

	}
	
	public final void setupInteraction() {
		
		// Hand cursor
		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// Listeners
		this.addMouseListener(new HoverClickAdapter(this));
	}

	/**
	 * Paint shape
	 */
	@Override
	protected final void paintComponent(Graphics par_g) {

		super.paintComponent(par_g);

		// Get coordinates to draw the tab
		int w = this.getWidth();
		// One less than the height so the bottom edge of the outline falls inside the panel.
		// Example: width 100, height 41 gives points (0,0), (80,0), (100,20), (80,40), (0,40).
		int h = this.getHeight() - 1;

		// X
		int[] xs = new int[6];
		xs[0] = 0; // Top left
		xs[1] = w - 20; // Top right
		xs[2] = w;
		xs[3] = xs[1];
		xs[4] = 0;
		xs[5] = 0;

		// Y
		int[] ys = new int[6];
		ys[0] = 0;
		ys[1] = 0;
		ys[2] = h / 2;
		ys[3] = h;
		ys[4] = h;
		ys[5] = 0;

		// Fill background
		par_g.setColor(Theme.getBluePale());
		par_g.fillPolygon(xs, ys, 6);

		// Draw border
		if (this.hovered) {
			par_g.setColor(Theme.getBlue());
			par_g.drawPolygon(xs, ys, 6);
		}

	}

}
