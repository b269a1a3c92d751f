/*
 * Callbacks from MQCInfoConnection: onRequest runs on the runner thread and fills pResponse for
 * the reply, onData receives plain packets, and onClose follows close.
 */
package com.ixroren.mqc.core.data;

import com.ixroren.mqc.util.MQCPublicApi;

//=========================================================================================

/**
* Generic Info Connection Delegate
* 
*/

public interface MQCInfoConnectionDelegate extends MQCPublicApi {
  
  //----[ Events ]---------------------------------------------------------------------------
  
  void onRequest(MQCInfoConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse);
  /**
   * pData is reused by the next read, so copy whatever must outlive the call.
   */
  void onData(MQCInfoConnection pConnection, MQCGenericInfo pData);
  void onClose();
  
  //=========================================================================================
  
};

//=========================================================================================
