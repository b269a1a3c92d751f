package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.net.MQCConnectionInfo;

import java.util.logging.Level;

final class AcceptConnectionTask implements Runnable {

   private Session session;
   private MQCConnectionInfo pendingConnection;


   public AcceptConnectionTask(Session session, MQCConnectionInfo pendingConnection) {
      this.session = session;
      this.pendingConnection = null;
      this.pendingConnection = pendingConnection;
   }

   @Override
   public final void run() {
      MQCConnectionInfo var1 = this.pendingConnection;
      Session.LOG.fine("Accept Connection [Id=" + var1.getConnectionId() + "]...");
      Connection var7;
      (var7 = new Connection()).setEndpoint(this.session);
      if(var7.open(var1)) {
         this.session.addConnection(var7);
         this.session.fireStateChanged(3);
      }

      Level var8 = Level.INFO;
      StringBuilder var9;
      var9 = (new StringBuilder()).append("Accept Connection ");
      String[] var12 = new String[]{"Id=" + var1.getConnectionId()};
      var9 = var9.append(this.session.formatLogContext(var12)).append(" ");
      String var14;
      if(var7.isConnected()) {
         var14 = "OK";
      } else {
         var14 = "Failed";
      }

      Session.LOG.log(var8, var9.append(var14).toString());
   }

}
