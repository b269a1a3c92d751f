/*
 * Shared factory instance that maps the MQCDeviceImpl type to a default implementation class and
 * hands out device implementations for it.
 */
package com.ixroren.mqc.core;

import com.ixroren.mqc.core.impl.device.MQCDeviceImpl;
import com.ixroren.mqc.core.impl.device.MQCDeviceImplDefault;
import com.ixroren.mqc.util.MQCFactory;

/**
 * Factory to create Basic Implementations
 *
 */
public class MQCCoreFactory extends MQCFactory {
    private static final MQCCoreFactory s_pFactory = new MQCCoreFactory();
    public static MQCCoreFactory getDefault() {
        return s_pFactory;
    }

    /**
     * Registers MQCDeviceImplDefault as the class for MQCDeviceImpl; getDeviceImpl casts whatever
     * getInstance returns for that key.
     */
    public void onLoadDefault() {
        // Set Default Implementations
        setImplementation(MQCDeviceImpl.class, MQCDeviceImplDefault.class);
    }

    // Get MQCDeviceImpl
    public MQCDeviceImpl getDeviceImpl() {
        return (MQCDeviceImpl)getInstance(MQCDeviceImpl.class);
    }
}
