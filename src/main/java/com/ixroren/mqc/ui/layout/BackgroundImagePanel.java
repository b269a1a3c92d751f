/*
 * Paints a faint image near the lower right corner of a page. The image is loaded once, on the
 * first paint, by asking the icon util for the owner's subtitle plus "-back" at size 64.
 */
package com.ixroren.mqc.ui.layout;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

final class BackgroundImagePanel extends JPanel {
	private Page owner = null;

	private boolean imageLoaded = false;
	private Image backImage = null;

	BackgroundImagePanel(Page owner) {
		this.owner = owner;

	}

	protected final void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The flag is set before the lookup, so a missing icon is looked up only once. Later
		// paints reuse backImage, or draw nothing if it stayed null.
		if (!imageLoaded) {
			imageLoaded = true;
			ImageIcon icon = MQCIconUtil.getIcon(owner.getSubtitle()
					+ "-back", 64);
			if (icon != null) {
				backImage = icon.getImage();
			}
		}
		// paint on the panel
		if (backImage != null) {
			Graphics2D g2d = (Graphics2D) g;
			// Alpha 0.2 blends the image at 20 percent opacity over the background already
			// painted.
			AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f);
			// The previous composite is saved and restored after drawing, so painting that follows
			// with this Graphics is not faded too.
			Composite composite = g2d.getComposite();
			g2d.setComposite(ac);
			// The top-left corner sits 85 px left of the right edge and 66 px above the bottom;
			// for a 400x300 panel that is (315, 234).
			g.drawImage(backImage, getWidth() - 93 + 8, getHeight() - 66 + 0,
					null);
			g2d.setComposite(composite);
		}

	}
}
