/*
 * Tries to open connections to the session's known hosts on a background thread. checkConnections
 * skips hosts that are already connected or marked offline, asks the session to check each of the
 * rest, and logs how many succeeded. refreshRequired reports whether such a pass would have any
 * work to do. Both methods walk the host list while holding a lock on this object.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCHostInfo;

import java.util.List;
import java.util.logging.Logger;

public class MQCSessionConnectionLoader {

   private static final Logger log = Logger.getLogger("com.ixroren.mqc.lib.SessionConnectionLoader");

   private MQCSession m_pSession = null;

   public void setSession(MQCSession pSession) {
      m_pSession = pSession;
   }

   public MQCSession getSession() {
      return m_pSession;
   }

   ///////////////////////////////////////////////////////////////////
   public void refresh() {
      // Each call starts its own thread and returns at once. The running flag in checkConnections
      // turns away a pass that overlaps one already running.
      new Thread() {
         @Override
         public void run() {
            checkConnections();
         }
      }.start();
   }

   /////////////////////////////////////////////////////////////////////////////////
   public boolean refreshRequired() {
      boolean bCheckRequired = false;

      MQCSession pSession = getSession();
      // An offline session gives false without looking at any host.
      if (pSession.isOnline()) {
         synchronized (this) {
            List<MQCHostInfo> pHostInfoList = pSession.getHostManager().getHostList();
            for (MQCHostInfo pHostInfo : pHostInfoList) {
               String strHostId = pHostInfo.getId();
               if (pSession.getConnection(strHostId) != null) {
                  // Already connected.
               } else if (pHostInfo.getStatus() != MQCHostInfo.STATUS_OFFLINE) {
                  bCheckRequired = true;
                  break;
               }
            }
         }
      }
      return bCheckRequired;
   }

   ////////////////////////////////////////////////////////////////////////
   private boolean _CheckRunning = false;

   private void checkConnections() {
      // Thread entry...

      if (_CheckRunning) {
         return;
      }
      _CheckRunning = true;

      MQCSession pSession = getSession();
      // No connections are tried in server mode. The flag is cleared before returning so that
      // later passes can run.
      if (pSession.getServerMode()) {
         _CheckRunning = false;
         return;
      }
      int iTotalConnectionCount = 0;
      int iConnectionCount = 0;
      synchronized (this) {
         List<MQCHostInfo> pHostInfoList = pSession.getHostManager().getHostList();
         for (MQCHostInfo pHostInfo : pHostInfoList) {
            String strHostId = pHostInfo.getId();
            MQCConnection pConnection = pSession.getConnection(strHostId);
            if (pConnection != null) {
               // Already connected.
               pHostInfo.setStatus(MQCHostInfo.STATUS_ONLINE);
            } else {
               if (pHostInfo.getStatus() != MQCHostInfo.STATUS_OFFLINE) {
                  // Example: with three hosts, where one is connected, one is offline and one is
                  // neither, only the third is checked. If checkConnection returns a connection
                  // the log shows Count=1/1; otherwise it shows Count=0/1.
                  pConnection = pSession.checkConnection(strHostId);
                  if (pConnection != null) {
                     iConnectionCount++;
                  }
                  iTotalConnectionCount++;
               }
            }
         }
      }

      log.info("CheckConnections Done [Count=" + iConnectionCount + "/" + iTotalConnectionCount + "]");

      _CheckRunning = false;
   }

}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
