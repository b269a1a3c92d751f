/*
 * Hides the owning message panel when its OK button is pressed. That setVisible(false) call also
 * releases any thread blocked in awaitClose.
 */
package com.ixroren.mqc.ui.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MessageCloseListener implements ActionListener {
   private MessageDialog owner = null;

   MessageCloseListener(MessageDialog owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
       this.owner.setVisible(false);
   }
}
