package com.ixroren.mqc.lib.api;

final class SessionLostHandler implements Tickable {

   private Session session;


   private SessionLostHandler(Session var1) {
      this.session = var1;
   }

   @Override
   public final void tick() {
      this.session.fireStateChanged(3);
   }

   SessionLostHandler(Session var1, byte var2) {
      this(var1);
   }
}
