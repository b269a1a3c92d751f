/*
 * Callback contract for session observers: onSessionEvent reports status, connection and update
 * events for a session, and onServiceNotification delivers data pushed by a named service.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.MQCPublicApi;

public interface MQCSessionListener extends MQCPublicApi {

   int EVENT_STATUS = 1;
   int EVENT_CONNECTION = 3;
   int EVENT_UPDATE = 4;

   /**
    * Status values run from signed out (0) to online (3); they are a separate set from the event
    * codes above, although the numbers overlap.
    */
   int STATUS_SIGNED_OUT = 0;
   int STATUS_OFFLINE = 1;
   int STATUS_CONNECTING = 2;
   int STATUS_ONLINE = 3;

   /////////////////////////////////////////////////////////////////////////////////////////////////////
   void onSessionEvent(MQCSession pSession, int iEventType);

   /////////////////////////////////////////////////////////////////////////////////////////////////////
   void onServiceNotification(String strServiceName, MQCGenericInfo pData);

}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
