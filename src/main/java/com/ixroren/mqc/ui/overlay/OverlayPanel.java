/*
 * Provides a translucent layer that hosts one content panel at a time inside a titled wrapper,
 * centred by a grid-bag layout, while swallowing mouse and key input aimed at it. showPanel
 * replaces any earlier content, makes the content non-opaque and raises the wrapper to a minimum
 * size. When that content is later hidden, a listener asks the target frame to hide its glass
 * layer. Painting fills a cached off-screen image with the background colour and draws it at
 * quarter opacity, so whatever lies beneath stays visible through the grey tint.
 */
package com.ixroren.mqc.ui.overlay;

import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.ui.panel.MainFrame;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public final class OverlayPanel extends JPanel {
   private BufferedImage backBuffer = null;
   private MainFrame target = null;
   /**
    * Minimum size of the titled wrapper, in pixels.
    */
   private static final int MIN_HEIGHT = 75;
   private static final int MIN_WIDTH = 250;
   private boolean active;
   
   
   public OverlayPanel() {
      super();
      this.addMouseListener(new MouseEventForwarder(this));
      this.addKeyListener(new KeyEventForwarder(this));
      this.setOpaque(true);
      this.setBackground(Color.gray);
      this.setLayout(new GridBagLayout());

   }

   public final void setTarget(MainFrame target) {
      this.target = target;
   }

   public final MainFrame getTarget() {
      return this.target;
   }

   public final void showPanel(JPanel panel, String title) {
      showPanel(panel, title, null);
   }

   public final void showPanel(JPanel panel, String title, String description) {
      // Drops any earlier content so that only one panel is shown at a time.
      removeAll();
      this.setOpaque(false);
      // Stops the content and its children from painting their own backgrounds.
      JideSwingUtilities.setOpaqueRecursively(panel, false);
      panel.setVisible(true);
      JPanel pnl = Theme.createTitledPanel(title, description, panel);

      // Each call adds another listener to the given panel. Showing the same panel twice therefore
      // makes hideGlass run twice when that panel is hidden.
      panel.addComponentListener(new ComponentHiddenListener(this));
      this.add(pnl);
      Dimension size = pnl.getPreferredSize();
      // The size is clamped only at show time, so later changes to the content do not resize the
      // wrapper through this path.
      size = OverlayPanel.clampSize(size);
      pnl.setPreferredSize(size);
   }

   /**
    * Raises each dimension below its minimum on its own. For example, 180x200 becomes 250x200 and
    * 300x40 becomes 300x75. A size already at or above both minimums is returned as the same
    * object.
    */
   private static Dimension clampSize(Dimension size) {
      int height = (int) size.getHeight();
      int width = (int) size.getWidth();
      if (false == (height >= MIN_HEIGHT && width >= MIN_WIDTH)) {
         width =
               (width < MIN_WIDTH ? MIN_WIDTH : width);
         height =
               (height < MIN_HEIGHT ? MIN_HEIGHT : height);
         size = new Dimension(width, height);
      }
      return size;
   }

   private static void doNothing() {

   }


   @Override
   public final void paintComponent(Graphics g) {
      // Rebuilds the buffer only when it is missing or when the panel's size has changed since the
      // last paint.
      if (null == backBuffer
            || backBuffer.getWidth() != this.getWidth()
            || backBuffer.getHeight() != this.getHeight()) {
         this.backBuffer = (BufferedImage) this.createImage(this.getWidth(), this.getHeight());
      }
      Graphics2D bufferG2D = this.backBuffer.createGraphics();
      bufferG2D.setClip(g.getClip());
      double alpha = 0.25;
      bufferG2D.setColor(this.getBackground());
      bufferG2D.fillRect(0, 0, this.getWidth(), this.getHeight());
      bufferG2D.dispose();

      Graphics2D g2D = (Graphics2D) g.create();
      // Draws the solid buffer at 25 percent opacity over whatever is behind the panel.
      AlphaComposite ac = AlphaComposite.SrcOver.derive((float) alpha);
      g2D.setComposite(ac);
      g2D.drawImage(this.backBuffer, 0, 0, null);
   }

   private static void consumeEvent(java.awt.event.InputEvent me) {
      me.consume();
   }

}
