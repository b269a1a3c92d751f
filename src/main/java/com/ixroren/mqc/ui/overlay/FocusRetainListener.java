/*
 * Requests focus back for the owning overlay each time the overlay loses focus. Gaining focus
 * needs no action.
 */
package com.ixroren.mqc.ui.overlay;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class FocusRetainListener implements FocusListener {
   private OverlayPanel owner = null;

   private FocusRetainListener(OverlayPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void focusGained(FocusEvent e) {

   }

   @Override
   public final void focusLost(FocusEvent e) {
      this.owner.requestFocus();
   }

}
