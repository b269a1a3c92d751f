/*
 * Paints a panel background as a vertical gradient that runs from the theme blue at the top edge
 * to the light blue at the bottom edge; the header panel uses it as the bar behind its title.
 */
package com.ixroren.mqc.ui.panel;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class GradientPanel extends JPanel {
	
	private ImageIcon leftIcon = null;
	
	private ImageIcon rightIcon = null;
	
	private HeaderPanel header = null;
	
	public GradientPanel(final HeaderPanel header) {
		
		this.leftIcon = MQCIconUtil.getImage("uipanel-left.png");
		this.rightIcon = MQCIconUtil.getImage("uipanel-right.png");
	}
	
	@Override
	protected void paintComponent(final Graphics g) {
		// Works on a copy of the graphics context, so the gradient paint set below does not carry
		// over to later painting; the copy is released by dispose.
		Graphics2D g2d = (Graphics2D) g.create();
		
		/*
		 * Fill the panel with a vertical gradient.
		 */
		GradientPaint painter = new GradientPaint(0, 0, Theme.getBlue(),
				0, this.getHeight(), Theme.getBlueLight());
		// Both end points have x = 0, so the colour changes only with y and stretches over
		// whatever height the panel has.
		g2d.setPaint(painter);
		g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
		g2d.dispose();
	}
	
}
