package com.ixroren.mqc.ui.panel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;

/**
 * Line with rounded corners around a component. The constructor puts it around
 * the component's border.
 */
final class RoundedBorder extends AbstractBorder {

	private Color color = null;
	private int thickness = 1;
	private int arcWidth = 0;
	private int arcHeight = 0;

	RoundedBorder(JComponent par_component, Color par_color, int par_thickness, int par_arcWidth, int par_arcHeight) {

		this.color = par_color;
		this.thickness = par_thickness;
		this.arcWidth = par_arcWidth;
		this.arcHeight = par_arcHeight;

		par_component.setBorder(BorderFactory.createCompoundBorder(this, par_component.getBorder()));

	}

	@Override
	public final void paintBorder(Component par_c, Graphics par_g, int x, int y, int width, int height) {

		Graphics2D g2d = (Graphics2D) par_g.create();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor(this.color);
		g2d.setStroke(new BasicStroke(this.thickness));

		int offset = this.thickness / 2;
		g2d.drawRoundRect(x + offset, y + offset, width - this.thickness, height - this.thickness,
				this.arcWidth, this.arcHeight);
		g2d.dispose();

	}

	@Override
	public final Insets getBorderInsets(Component par_c) {
		return new Insets(this.thickness, this.thickness, this.thickness, this.thickness);
	}

}
