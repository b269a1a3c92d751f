/*
 * When the panel shown in the overlay is hidden, asks the overlay's target frame to hide its glass
 * layer. Nothing happens if no target is set.
 */
package com.ixroren.mqc.ui.overlay;

import com.ixroren.mqc.ui.panel.MainFrame;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ComponentHiddenListener extends ComponentAdapter {
   private OverlayPanel owner = null;

   ComponentHiddenListener(OverlayPanel owner) {
      this.owner = owner;
   }


   @Override
   public final void componentHidden(ComponentEvent e) {
      // The target is read when the event fires, so setTarget may be called after showPanel.
      MainFrame gp = this.owner.getTarget();
      if (null != gp) {
         gp.hideGlass();
      }
   }

}
