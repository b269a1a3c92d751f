package com.ixroren.mqc.lib.service;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCService;

/**
 * Built-in Ping service: answers the "Ping" requests of the remote side (the connection sets the status)
 */
public class MQCPingService extends MQCService
{
   public void onRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
   {
      updateDataTime();
   }

   protected void onData(MQCGenericInfo pData)
   {
      updateDataTime();
   }

   protected void onStart()
   {
   }

   protected void onReset()
   {
   }

   protected void onStop()
   {
   }
}
