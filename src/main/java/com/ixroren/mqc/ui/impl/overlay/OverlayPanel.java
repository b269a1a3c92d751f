package com.ixroren.mqc.ui.impl.overlay;

import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.UiStyles;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A transparent panel that can be displayed over another component, effectively creating a
 * modal dialog. Listeners are added to intercept key and mouse events, preventing their delivery
 * to the overlay's background (or underlying) component.
 */
public final class OverlayPanel extends JPanel {
	private BufferedImage cachedImage = null;
	private Page controller = null;
	private static final int MIN_HEIGHT = 75;
	private static final int MIN_WIDTH  = 250;
	private boolean armed = false;

	public OverlayPanel() {
		super();

		addMouseListener(new OverlayMouseListener(this));
		addKeyListener(new OverlayKeyListener(this));
		this.setOpaque(true);
		this.setBackground(Color.gray);
		this.setLayout(new GridBagLayout());
	}
	
	public final void setController(Page owner) {
		this.controller = owner;
	}
	
	public final Page getController() {
		return controller;
	}
	
	
	/**
	 * Places the panel inside a header layout within the overlay, to be displayed until hidden
	 * 
	 * @param controlPanel A panel to be displayed using the confirmation layout
	 * @param message A message to be included in the confirmation layout based on the calling action
	 * */
    public final void showPanel(JPanel controlPanel, String message) {
        this.removeAll();
	    setOpaque(false);
        JideSwingUtilities.setOpaqueRecursively(controlPanel, false);
        controlPanel.setVisible(true);

        // generate a dialog header and add it to the overlay panel
        JPanel panel = UiStyles.createHeaderPanel(message, null, controlPanel);
        
        controlPanel.addComponentListener(new OverlayVisibilityListener(this));
        this.add(panel);
        
        // extract the layout panel's preferred size
        Dimension preferredSize = panel.getPreferredSize();
        Dimension declaredSize = preferredSize;
        
        // apply minimum dimensions if the preferred size is too small
        int preferredHeight = (int) preferredSize.getHeight();
        int preferredWidth = (int) preferredSize.getWidth();
        if(preferredHeight < MIN_HEIGHT || preferredWidth < MIN_WIDTH) {
            preferredWidth = preferredWidth < MIN_WIDTH ? MIN_WIDTH : preferredWidth;
            preferredHeight = preferredHeight < MIN_HEIGHT ? MIN_HEIGHT : preferredHeight; 
            declaredSize = new Dimension(preferredWidth, preferredHeight);
        }
        
        // assign the determined preferred size to the new panel
        panel.setPreferredSize(declaredSize);
    }
    
    private static Dimension clampSize(Dimension declaredSize) {
        int preferredHeight = (int) declaredSize.getHeight();
        int preferredWidth = (int) declaredSize.getWidth();
        if(preferredHeight < MIN_HEIGHT || preferredWidth < MIN_WIDTH) {
            preferredWidth = preferredWidth < MIN_WIDTH ? MIN_WIDTH : preferredWidth;
            preferredHeight = preferredHeight < MIN_HEIGHT ? MIN_HEIGHT : preferredHeight; 
            declaredSize = new Dimension(preferredWidth, preferredHeight);
        }
        return declaredSize;
    }

    private static void noOp() {
    }

	/**
	 * Using a cachedImage here will allow us to apply a Composite.
	 * @param graphics the target graphics context for rendering.
	 */
    @Override
    public final void paintComponent(final Graphics graphics) {
        if (cachedImage == null || cachedImage.getWidth() != this.getWidth()
                || cachedImage.getHeight() != this.getHeight()) {
            cachedImage = (BufferedImage) createImage(this.getWidth(), this.getHeight());
            Graphics2D g2 = cachedImage.createGraphics();
            g2.setClip(graphics.getClip());
            super.paint(g2);
            g2.setColor(getBackground());
            g2.fillRect(0, 0, this.getWidth(), this.getHeight());
            g2.dispose();
        }
        Graphics2D graphics2d = (Graphics2D) graphics.create();
        graphics2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.25f));
        graphics2d.drawImage(cachedImage, 0, 0, null);
    }

	/**
	 * Consume the event to prevent the background from receiving the event
	 * @param event an arbitrary UI event
	 */
    private static void consumeEvent(InputEvent event) {
        event.consume();
    }
}
