package com.ixroren.mqc.lib.tool;

import com.ixroren.mqc.lib.api.MQCToolInfo;

/**
 * Built-in Ping tool information
 */
public class MQCPingToolInfo extends MQCToolInfo
{
   public String getName()
   {
      return "Ping";
   }

   public boolean isSupported()
   {
      return true;
   }
}
