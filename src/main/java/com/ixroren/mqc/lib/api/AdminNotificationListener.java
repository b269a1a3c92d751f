package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.RequestConnection;
import com.ixroren.mqc.core.data.RequestHandler;
import com.ixroren.mqc.core.net.MQCConnectionInfo;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

final class AdminNotificationListener implements RequestHandler {

   private static int TYPE_HEARTBEAT = 1;
   private static int TYPE_RESET = 2;
   private static int TYPE_RESTART = 3;
   private static int TYPE_CONNECTION_REQUEST = 4;
   private static int TYPE_OTHER = 5;
   private Session session;


   AdminNotificationListener(Session session) {
      this.session = session;
   }

   @Override
   public final void handleRequest(MQCGenericInfo request, MQCGenericInfo response) {}

   @Override
   public final void handleMessage(RequestConnection channel, MQCGenericInfo message) {
      int var4 = message.getAttributeInt("NTYPE");
      Session.LOG.log(Level.FINE, "Admin Notif [Type=" + var4 + "]", this.session.formatLogContext((String[])null));
      if(var4 == TYPE_HEARTBEAT) {
         Session.LOG.fine("Admin HB received");
         // Answer the heartbeat with the same message
         channel.send(message);
      } else if(var4 != TYPE_CONNECTION_REQUEST) {
         if(var4 == TYPE_RESET || var4 == TYPE_RESTART) {
            if(this.session.isAutoConnect()) {
               this.session.getAutoConnectHelper().update();
               if(!this.session.isServer()) {
                  this.session.getDashboard().refresh();
               }
            }

            this.session.fireStateChanged(1);
         }
      } else {
         if(this.session.isServer()) {
            List var14 = this.session.getLibraryConnection().acceptConnections();
            if(var14 != null) {
               Session.LOG.info("Pending Connection List OK [Count=" + var14.size() + "]");
               Iterator var12 = var14.iterator();

               while(var12.hasNext()) {
                  MQCConnectionInfo var15 = (MQCConnectionInfo)var12.next();

                  try {
                     Session var13 = this.session;
                     AcceptConnectionTask var17;
                     Thread var11;
                     (var11 = new Thread(var17 = new AcceptConnectionTask(var13, var15))).start();
                  } catch (Throwable var18) {
                     Session.LOG.log(Level.INFO, "Accept Connection Unexpected Exception: " + var18.getMessage());
                  }
               }
            } else {
               int var7 = this.session.getLibraryConnection().getErrorCode();
               Session.LOG.info("Pending Connection List Failed [Error=" + var7 + "]");
            }
         } else {
            Session.LOG.info("Connection Notif Received on Client Session: Invalid & Ignored");
         }
      }

      Level var23;
      if(var4 == TYPE_HEARTBEAT) {
         var23 = Level.FINE;
      } else {
         var23 = Level.INFO;
      }

      Session.LOG.log(var23, "Admin Notif [Type=" + var4 + "] Done", this.session.formatLogContext((String[])null));
   }

   @Override
   public final void onClosed() {
      Session.LOG.info("Admin Connection Closed");
   }

}
