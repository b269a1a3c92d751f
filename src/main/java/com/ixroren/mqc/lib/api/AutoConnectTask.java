package com.ixroren.mqc.lib.api;

final class AutoConnectTask implements Runnable {

   private Session session;


   AutoConnectTask(Session session) {
      this.session = session;
   }

   @Override
   public final void run() {
      this.session.autoConnect();
   }

}
