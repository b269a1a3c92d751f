/*
 * Abstract base for managers tied to a session: subclasses supply reset, refresh and session-event
 * hooks, and refresh() wraps onRefresh() with a busy flag and listener notifications. A single
 * optional listener gets EVENT_UPDATING before onRefresh runs and EVENT_UPDATED after it, whatever
 * onRefresh returned. The session and listener are plain references set from outside, and onReset
 * and onSessionEvent are not called from this class.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.util.MQCPublicApi;

public abstract class MQCManager implements MQCPublicApi {

   private MQCSession m_pSession = null;

   //////////////////////////////////////////////////////////////////////////////////
   protected abstract void onReset();

   //////////////////////////////////////////////////////////////////////////////////
   protected abstract boolean onRefresh();

   //////////////////////////////////////////////////////////////////////////////////
   protected abstract void onSessionEvent(int iEventType);

   //////////////////////////////////////////////////////////////////////////////////
   public void setSession(MQCSession pSession) {
      m_pSession = pSession;
   }

   //////////////////////////////////////////////////////////////////////////////////
   public MQCSession getSession() {
      return m_pSession;
   }

   public MQCError error = new MQCError();

   ////////////////////////////////////////////////////
   private MQCManagerListener m_pListener = null;

   public void setManagerListener(MQCManagerListener pListener) {
      m_pListener = pListener;
   }

   public MQCManagerListener getManagerListener() {
      return m_pListener;
   }


   /**
    * Set while onRefresh runs, so a nested refresh() call returns false instead of starting a
    * second refresh.
    */
   private boolean m_bDataRefresh = false;

   ////////////////////////////////////////////////////////////////////////////////////////////////////////
   public boolean refresh() {
      if (m_bDataRefresh) {
         // Operation already in progress.
         return false;
      }
      m_bDataRefresh = true;
      fire_OnEvent(MQCManagerListener.EVENT_UPDATING);

      // The result is passed back to the caller only; the listener gets EVENT_UPDATED either way.
      boolean bSuccess = onRefresh();

      // Cleared before EVENT_UPDATED fires, so a listener reacting to it sees isUpdating() as
      // false and can call refresh() again.
      m_bDataRefresh = false;
      fire_OnEvent(MQCManagerListener.EVENT_UPDATED);

      return bSuccess;
   }

   ////////////////////////////////////////////////////////////////////////////////////////////////////////
   public boolean isUpdating() {
      return m_bDataRefresh;
   }


   ////////////////////////////////////////////////////
   protected void fire_OnEvent(int iEventType) {
      // Does nothing when no listener is set; events reach at most one listener.
      MQCManagerListener pListener = getManagerListener();
      if (pListener != null) {
         pListener.onEvent(this, iEventType);
      }
   }

}
/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
