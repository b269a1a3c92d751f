/*
 * Utility manager of type "Service" that registers the ping service by class name when built. Its
 * save and load do nothing.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.service.MQCPingService;

public class MQCServiceManager extends MQCUtilityManager
{
  public MQCServiceManager()
  {    
    register(MQCPingService.class.getName());
  }
  
  public String getType()
  {
    return ("Service");
  }
  
  public void save(MQCGenericInfo out)
  {
    
  }
  
  public void load(MQCGenericInfo in)
  {
    
  }
}
