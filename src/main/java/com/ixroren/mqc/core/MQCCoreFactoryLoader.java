/*
 * Registers the core module's default implementations with the factory. Device handling gets the
 * default class, and process handling gets the Windows-specific class.
 */
package com.ixroren.mqc.core;

import com.ixroren.mqc.core.impl.device.MQCDeviceImpl;
import com.ixroren.mqc.core.impl.device.MQCDeviceImplDefault;
import com.ixroren.mqc.core.util.process.MQCProcessImpl;
import com.ixroren.mqc.core.util.process.MQCProcessWindows;
import com.ixroren.mqc.util.MQCFactory;
import com.ixroren.mqc.util.MQCFactoryLoader;

public class MQCCoreFactoryLoader implements MQCFactoryLoader
{
	public void	load(MQCFactory factory)
	{
		// Set default impls
		factory.setImplementation(MQCDeviceImpl.class,MQCDeviceImplDefault.class);
		// Process handling is bound to the Windows class here without any platform check.
		factory.setImplementation(MQCProcessImpl.class,MQCProcessWindows.class);
	}
}
