package com.ixroren.mqc.lib.api;

final class AdminCheckTask implements Runnable {

   private Session session;


   AdminCheckTask(Session session) {
      this.session = session;
   }

   @Override
   public final void run() {
      this.session.openAdmin();
   }

}
