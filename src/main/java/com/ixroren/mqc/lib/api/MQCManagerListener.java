/*
 * Callback contract for manager refresh events; EVENT_UPDATING and EVENT_UPDATED bracket each
 * accepted call of MQCManager.refresh().
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.util.MQCPublicApi;

public interface MQCManagerListener extends MQCPublicApi {

   int EVENT_UPDATING = 0;
   int EVENT_UPDATED = 1;

   void onEvent(MQCManager pManager, int iEventType);

}
///////////////////////////////////////////////////////////////////////////////////////////////////////////
