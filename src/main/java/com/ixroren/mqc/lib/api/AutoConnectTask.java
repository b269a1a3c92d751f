package com.ixroren.mqc.lib.api;

final class AutoConnectTask implements Runnable {

   private Session session;


   AutoConnectTask(Session var1) {
      this.session = var1;
   }

   @Override
   public final void run() {
      this.session.autoConnect();
   }

}
