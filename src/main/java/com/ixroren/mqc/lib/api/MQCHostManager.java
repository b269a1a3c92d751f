/*
 * Keeps the list of hosts fetched from the session's web service and tracks which of them have a
 * live connection. onRefresh pulls a fresh list, merges it into the stored one, and records either
 * success or the web service's error. onSessionEvent marks a host online when the session holds a
 * connection for its CUID, and onReset empties the list.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.util.MQCInfoListUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

public class MQCHostManager extends MQCManager {

   private static final Logger log = Logger.getLogger("com.ixroren.mqc.HostManager");

   /**
    * A copy-on-write list, so a caller iterating the list from getHostList sees a snapshot that a
    * concurrent refresh does not disturb.
    */
   private final List<MQCHostInfo> m_pList = new CopyOnWriteArrayList<MQCHostInfo>();

   ////////////////////////////////////////////////////////
   @Override
   protected void onReset() {
      m_pList.clear();
   }

   ////////////////////////////////////////////////////////
   @Override
   protected boolean onRefresh() {
      boolean bSuccess = false;

      List<MQCHostInfo> pList = getSession().getWebService().getHostList();
      // A null list signals failure. The stored list is then left unchanged and the web service's
      // error code is copied in.
      if (pList != null) {
         MQCInfoListUtil.updateList(m_pList, pList, true);
         bSuccess = true;
         error.setError(MQCError.MQCErrorNone);
      } else {
         error.setError(getSession().getWebService().error);
      }
      if (!bSuccess) {
         log.info("Refresh [Error=" + error + ", Count=" + m_pList.size() + "] Failed");
      } else {
         log.info("Refresh [Count=" + m_pList.size() + "] OK");
      }
      for (MQCHostInfo pInfo : m_pList) {
         log.fine("Host => [Name=" + pInfo.getHostname() + ", CUID=" + pInfo.getCUID() + "]");
      }
      return bSuccess;
   }

   ////////////////////////////////////////////////////////
   @Override
   protected void onSessionEvent(int iEventType) {

      // Only raises hosts to online; a host whose connection has gone keeps its earlier status
      // here.
      for (MQCHostInfo pHostInfo : m_pList) {
         MQCConnection pConnection = getSession().getConnection(pHostInfo.getCUID());
         if (pConnection != null) {
            pHostInfo.setStatus(MQCHostInfo.STATUS_ONLINE);
         }
      }

   }

   ////////////////////////////////////////////////////////
   public List<MQCHostInfo> getHostList() {
      return m_pList;
   }

   ////////////////////////////////////////////////////////
   public MQCHostInfo getHostInfo(String strHostId) {
      // Matches on CUID, not on the id, and returns null when no host matches.
      synchronized (m_pList) {
         for (MQCHostInfo pHostInfo : m_pList) {
            if (pHostInfo.getCUID().equals(strHostId)) {
               return pHostInfo;
            }
         }
         return null;
      }
   }
}
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
