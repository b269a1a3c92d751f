package com.ixroren.mqc.lib.tool;

import com.ixroren.mqc.lib.api.MQCTool;

/**
 * Built-in Ping tool: the client side of the "Ping" service (the connection sends the pings)
 */
public class MQCPingTool extends MQCTool
{
   public boolean setUserEnabled(String strUsername, boolean bEnabled)
   {
      // No user setup is needed on the host for a ping
      return true;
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
