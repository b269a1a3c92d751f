/*
 * Utility manager of type "Service" whose constructor registers the ping service by class name, so
 * every instance starts with it; load and save keep no state and do nothing.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.service.MQCPingService;

public class MQCServiceManager extends MQCUtilityManager {

   public MQCServiceManager() {
      register(MQCPingService.class.getName());
   }

   @Override
   public String getType() {
      return "Service";
   }

   @Override
   public void load(MQCGenericInfo pInfo) {

   }

   @Override
   public void save(MQCGenericInfo pInfo) {

   }

}
///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
