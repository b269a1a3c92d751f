/*
 * Paints a RefreshablePanel's background and draws a faint grey watermark in its bottom-right
 * corner. The first paint builds the image from the owner's subtitle icon and its own icon, side
 * by side when both exist, and later paints reuse it.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.icons.IconsFactory;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

final class WatermarkPanel extends JPanel {

	private boolean initialized = false;
	
	private Image watermark = null;
	
	private RefreshablePanel owner = null;
				  
	WatermarkPanel(final RefreshablePanel instance) {
		this.owner = instance;
	}
	
	@Override
	protected void paintComponent(Graphics g1) {
		super.paintComponent(g1);
		
		/*
		 * Build the grayed watermark image once, from the subtitle icon
		 * and the panel icon.
		 */
		if (this.initialized == false) {
			
			// Set before loading, so the image is built only once; if neither icon exists, the
			// watermark stays null and is never drawn, even if icons are set afterward.
			this.initialized = true;
			
			// initialize the icon
			ImageIcon icon = MQCIconUtil.getIcon(
					this.owner.getSubtitle(), 64);
			
			if (icon != null) {
				icon = IconsFactory.createGrayImage(icon.getImage());
				this.watermark = icon.getImage();
			}
			
			if (this.owner.icon != null) {
				
				ImageIcon image = this.owner.icon;
				image = IconsFactory.createGrayImage(image.getImage());
				
				if (this.watermark != null) {
					// The owner's icon is placed on the left and the subtitle icon on the right,
					// with a 10-pixel gap between them.
					this.watermark = IconsFactory.getCombinedIcon(this,
							image, icon,
							SwingConstants.HORIZONTAL, 10).getImage();
				}
				else {
					this.watermark = image.getImage();
				}
			}
		}
		
		/*
		 * Draw the watermark semi-transparent at the bottom right corner.
		 */
		if (this.watermark != null)
		{
			Graphics2D g = (Graphics2D) g1;
			Composite store = g.getComposite();
			// Alpha 0.2 draws the image at 20% opacity; the saved composite is restored afterward,
			// so later painting stays opaque.
			AlphaComposite visibilityComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
	
			g.setComposite(visibilityComposite);
			// x lines the image's right edge up with the panel's; y starts the image 66 pixels
			// above the bottom, so a 64-pixel icon ends 2 pixels from the edge.
			g1.drawImage(this.watermark, this.getWidth() - this.watermark.getWidth(this), this.getHeight() - 66, null);
			g.setComposite(store);
		}
	}
}
