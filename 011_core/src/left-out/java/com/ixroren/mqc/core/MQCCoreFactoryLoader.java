package com.ixroren.mqc.core;

import com.ixroren.mqc.core.impl.device.MQCDeviceImpl;
import com.ixroren.mqc.core.impl.device.MQCDeviceImplDefault;
import com.ixroren.mqc.core.util.process.MQCProcessImpl;
import com.ixroren.mqc.core.util.process.MQCProcessMacOS;
import com.ixroren.mqc.util.MQCFactory;
import com.ixroren.mqc.util.MQCFactoryLoader;

/**
 * The Default Factory Loader that handles instantiation of all the default (core) classes.
 */
public class MQCCoreFactoryLoader implements MQCFactoryLoader
{
  /**
   * Loads all the default implementations in the factory.
   * 
   * @param pFactory the factory to initialize
   */
  public void load(MQCFactory pFactory)
  {
    // Each call pairs an interface with the implementation class this loader registers for it.
    pFactory.setImplementation(MQCDeviceImpl.class, MQCDeviceImplDefault.class);
    // The macOS process class is registered with no platform check, so every factory loaded here
    // gets it.
    pFactory.setImplementation(MQCProcessImpl.class, MQCProcessMacOS.class);
  }
}
