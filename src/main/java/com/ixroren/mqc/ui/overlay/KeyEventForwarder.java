/*
 * Marks every key press, release and typed event delivered to the overlay as consumed. The owner
 * is only stored, and nothing is passed on to it.
 */
package com.ixroren.mqc.ui.overlay;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class KeyEventForwarder implements KeyListener {
   private OverlayPanel owner = null;

   public KeyEventForwarder(OverlayPanel owner) {
      this.owner = owner;
   }


   @Override
   public final void keyPressed(KeyEvent e) {
      e.consume();
   }

   @Override
   public final void keyReleased(KeyEvent e) {
      e.consume();
   }

   @Override
   public final void keyTyped(KeyEvent e) {
      e.consume();
   }
}
