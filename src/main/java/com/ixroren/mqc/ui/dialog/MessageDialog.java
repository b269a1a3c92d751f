/*
 * Transparent Swing panel showing a message above a single OK button, whose listener receives this
 * panel. Showing the panel makes OK the default button through Theme. setVisible wakes any threads
 * blocked in awaitClose, which wait on a private lock until the panel is hidden.
 */
package com.ixroren.mqc.ui.dialog;

import com.ixroren.mqc.ui.panel.Theme;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public final class MessageDialog extends JPanel {

   private JTextComponent messageField = null;
   private JButton okButton = null;
   private final Object lock = new Object();

   public MessageDialog() {
      super();
      this.setOpaque(false);
      messageField = Theme.createTextArea("");
      this.setLayout(new BorderLayout());
      JButton okBtn = new JButton("OK");
      okBtn.addActionListener(new MessageCloseListener(this));
      this.add(messageField, BorderLayout.CENTER);
      JPanel p = new JPanel();
      p.setLayout(new FlowLayout());
      p.add(okBtn);
      p.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
      this.add(p, BorderLayout.SOUTH);
      this.setPreferredSize(new Dimension(200, 150));
      this.okButton = okBtn;
   }

   @Override
   public final void setVisible(boolean visible) {
       super.setVisible(visible);
       // Only showing the panel, not hiding it, sets the default button.
       if (visible == true) {
           Theme.setDefaultButton2(this.okButton);
       }
       synchronized (this.lock) {
         try {
            this.lock.notifyAll();
         }
         catch (Throwable t) {
            // oh well
         }
      }
   }

   public final void setMessage(String message) {
      this.messageField.setText(message);
   }

   /**
    * Blocks the caller until the panel is hidden, rechecking isVisible after each wake-up so that
    * stray notifies do not end the wait; interruption or any other throwable returns silently.
    */
   public final void awaitClose() {
      synchronized (this.lock) {
         try {
            while (isVisible()) this.lock.wait();
         }
         catch (Throwable t) {
            // oh well
         }
      }
   }
}
