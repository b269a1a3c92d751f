/*
 * Links an application entry to a dashboard and works out the shortcut's live state from the
 * dashboard's session. getStatus and getToolInstance follow the same path: the session, then the
 * connection for the app's host, then the tool. setDashboard and setAppInfo must therefore be
 * called first, or a NullPointerException is thrown. Listeners registered with addChangeListener
 * are told when the remote-session flag changes value.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.lib.info.MQCInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MQCShortcut extends MQCInfo {

   /**
    * These are the values getStatus returns. Once the session is connected, STATUS_UNSUPPORTED
    * takes precedence over every other value.
    */
   public static final int STATUS_UNSUPPORTED = 0;
   public static final int STATUS_CHECKING = 1;
   public static final int STATUS_ONLINE = 2;
   public static final int STATUS_OFFLINE = 3;
   public static final int STATUS_AVAILABLE = 4;

   private MQCAppInfo m_pAppInfo = null;
   private MQCDashboard m_pDashboard = null;
   private final List<ChangeListener> m_pListenerList = new CopyOnWriteArrayList<ChangeListener>();

   ////////////////////////////////////////////////////////////
   public MQCShortcut() {

   }

   ////////////////////////////////////////////////////////////
   public void setDashboard(MQCDashboard pDashboard) {
      m_pDashboard = pDashboard;
   }

   ////////////////////////////////////////////////////////////
   public MQCDashboard getDashboard() {
      return m_pDashboard;
   }

   ////////////////////////////////////////////////////////////
   public void setAppInfo(MQCAppInfo pAppInfo) {
      m_pAppInfo = pAppInfo;
   }

   ////////////////////////////////////////////////////////////
   public MQCAppInfo getAppInfo() {
      return m_pAppInfo;
   }

   ////////////////////////////////////////////////////////////
   public MQCToolInstance getToolInstance() {
      // Returns null when the session is not connected, when no connection exists for the app's
      // host, or when that connection has no tool for the app's tool id.
      MQCToolInstance pInstance = null;

      MQCSession pSession = getDashboard().getSession();
      if (pSession.isConnected()) {
         MQCAppInfo pAppInfo = getAppInfo();
         MQCConnection pConnection = pSession.getConnection(pAppInfo.getHostId(), true);
         if (pConnection != null) {
            MQCTool pTool = pConnection.getTool(pAppInfo.getToolId());
            if (pTool != null) {
               pInstance = pTool.getInstance(pAppInfo);
            }
         }
      }

      return pInstance;
   }

   ////////////////////////////////////////////////////////////
   public boolean isActive() {
      return getToolInstance() != null ? true : false;
   }

   ////////////////////////////////////////////////////////////
   public void addChangeListener(ChangeListener pListener) {
      m_pListenerList.add(pListener);
   }

   ////////////////////////////////////////////////////////////
   protected void fireStateChanged() {
      // All listeners share one event object and run on the caller's thread in the order they were
      // added.
      ChangeEvent pEvent = new ChangeEvent(this);
      for (ChangeListener pListener : m_pListenerList) {
         pListener.stateChanged(pEvent);
      }
   }

   private boolean m_bRemoteSessionRunning = false;

   ////////////////////////////////////////////////////////////
   public void setRemoteSessionRunning(boolean bRunning) {
      // Listeners fire only when the value really changes: setting true twice in a row notifies
      // once.
      boolean bNotify = bRunning != m_bRemoteSessionRunning ? true : false;
      m_bRemoteSessionRunning = bRunning;
      if (bNotify) {
         fireStateChanged();
      }
   }

   ////////////////////////////////////////////////////////////
   public boolean isRemoteSessionRunning() {
      return m_bRemoteSessionRunning;
   }

   ////////////////////////////////////////////////////////////
   public int getStatus() {
      MQCSession pSession = getDashboard().getSession();
      // A disconnected session reports offline at once, before the tool-support check, so this
      // case never returns STATUS_UNSUPPORTED.
      if (!pSession.isConnected()) {
         return STATUS_OFFLINE;
      }
      MQCAppInfo pAppInfo = getAppInfo();

      int iStatus = STATUS_AVAILABLE;

      // A legacy app needs no host connection and keeps STATUS_AVAILABLE.
      if (pAppInfo.getLegacy()) {
         // no connection required
      } else {
         String strHostId = pAppInfo.getHostId();
         MQCHostInfo pHostInfo = pSession.getHostManager().getHostInfo(strHostId);

         // For a non-legacy app, a connection still connecting gives STATUS_CHECKING, an open one
         // gives STATUS_ONLINE, and any other gives STATUS_OFFLINE. With no connection, an unknown
         // host gives STATUS_OFFLINE and a known host gives STATUS_CHECKING.
         MQCConnection pConnection = pSession.getConnection(pAppInfo.getHostId(), true);
         if (pConnection != null) {
            if (pConnection.isConnecting()) {
               iStatus = STATUS_CHECKING;
            } else if (pConnection.isOpen()) {
               iStatus = STATUS_ONLINE;
            } else {
               iStatus = STATUS_OFFLINE;
            }
         } else if (pHostInfo == null) {
            iStatus = STATUS_OFFLINE;
         } else {
            // Not connected.
            iStatus = STATUS_CHECKING;
         }
      }
      // Check if Tool supported.
      MQCToolInfo pToolInfo = pSession.getToolManager().findToolSupportingProtocol(pAppInfo.getToolId());
      // The app's tool id is looked up as a protocol. If nothing matches, or the tool is
      // unsupported, that replaces whatever status was found above.
      if ((pToolInfo == null) || !pToolInfo.isSupported()) {
         iStatus = STATUS_UNSUPPORTED;
      }
      return iStatus;
   }

   ////////////////////////////////////////////////////////////
   @Override
   public void copy(MQCInfo pInfo) {
      // Only the app info is copied. The dashboard, listeners and remote-session flag stay as they
      // were, and other MQCInfo types are ignored.
      if (pInfo instanceof MQCShortcut) {
         MQCShortcut pShortcutInfo = (MQCShortcut) pInfo;
         setAppInfo(pShortcutInfo.getAppInfo());
      }
   }

}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
