package com.ixroren.mqc.lib.service;

import com.ixroren.mqc.lib.api.MQCUtilityInfo;

/**
 * Built-in Ping service information
 */
public class MQCPingServiceInfo extends MQCUtilityInfo
{
   public String getName()
   {
      return "Ping";
   }

   public void onInitialize()
   {
   }
}
