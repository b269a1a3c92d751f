package com.ixroren.mqc.client.support;

import com.ixroren.mqc.ui.util.MQCAction;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Runs the lock action (on the event thread) when the user has been idle for
 * the set number of minutes. Key and mouse input restart the count while it
 * runs; after the lock, resetTimer() starts it again.
 */
public final class ActivityManager implements ActionListener, AWTEventListener {

   private MQCAction lockAction = null;

   private Timer timer = new Timer(0, this);

   private int idleMinutes = 0;

   public ActivityManager(MQCAction lockAction) {
      this.lockAction = lockAction;
      this.timer.setRepeats(false);
      Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
   }

   /**
    * @param minutes idle time before the lock, zero turns the lock off
    */
   public final void setIdleMinutes(int minutes) {
      this.idleMinutes = minutes;
      resetTimer();
   }

   public final void resetTimer() {
      this.timer.stop();
      if (this.idleMinutes > 0) {
         this.timer.setInitialDelay(this.idleMinutes * 60 * 1000);
         this.timer.start();
      }
   }

   @Override
   public final void eventDispatched(AWTEvent event) {
      if (this.timer.isRunning()) {
         this.timer.restart();
      }
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.lockAction.onAction();
   }

}
