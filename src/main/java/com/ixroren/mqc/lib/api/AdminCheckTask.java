package com.ixroren.mqc.lib.api;

final class AdminCheckTask implements Runnable {

   private Session session;


   AdminCheckTask(Session var1) {
      this.session = var1;
   }

   @Override
   public final void run() {
      this.session.openAdmin();
   }

}
