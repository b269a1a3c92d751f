/*
 * Marks every mouse click, enter, exit, press and release on the overlay as consumed. Having any
 * mouse listener at all makes Swing send mouse events to the overlay, so clicks stop there instead
 * of reaching components beneath it.
 */
package com.ixroren.mqc.ui.overlay;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class MouseEventForwarder implements MouseListener {
   private OverlayPanel owner = null;

   MouseEventForwarder(OverlayPanel owner) {
      this.owner = owner;
   }


   @Override
   public final void mouseClicked(MouseEvent e) {
      e.consume();
   }

   @Override
   public final void mouseEntered(MouseEvent e) {
      e.consume();
   }

   @Override
   public final void mouseExited(MouseEvent e) {
      e.consume();
   }

   @Override
   public final void mousePressed(MouseEvent e) {
      e.consume();
   }

   @Override
   public final void mouseReleased(MouseEvent e) {
      e.consume();
   }
}
