package com.ixroren.mqc.lib.api;

final class SessionLostHandler implements Tickable {

   private Session session;


   private SessionLostHandler(Session session) {
      this.session = session;
   }

   @Override
   public final void tick() {
      this.session.fireStateChanged(3);
   }

   SessionLostHandler(Session session, byte unused) {
      this(session);
   }
}
