package com.ixroren.mqc.core.device;

import com.ixroren.mqc.core.MQCCoreFactory;
import com.ixroren.mqc.core.impl.device.MQCDevice;

import java.util.logging.Logger;

/**
 * Representing an interface to the device platform. This class implements a uniform interface to get or set information to the target device.
 */
public final class DeviceManager {

    /**
     * Platform specific device implementation.
     */
    private MQCDevice device = MQCCoreFactory.getInstance().getDevice();
    private DeviceInfo info = null;
    private static Logger log;

    static {
        Logger.getLogger("com.ixroren.mqc.core.device.MQCDevice");
    }

    private MQCDevice getDevice() {
        return this.device;
    }

    public final DeviceInfo getInfo() {
        if (this.info == null) {
            this.info = this.getDevice().getDeviceInfo();
        }
        return this.info;
    }


    // File Storage

    /** Read key value from device storage
     *
     * @param key Keyname of the value to be read
     * @param defval Default value
     * @return Return a keyValue string if key exists, return def if key does not exists.
     */
    private String readDeviceValue(String key, String defval) {
        return this.getDevice().createTempFile(key, defval);
    }

    /** Save the key value in the device storage
     *
     * @param key Keyname to be written
     * @param value Value to be written
     * @return True if successful, false otherwise.
     */
    public final boolean writeDeviceValue(String key, String value) {
        return this.getDevice().writeTextFile(key, value);
    }

    /** Read the key from the device storage
     *
     * @param key Keyname to be read
     * @return Value read from the device.
     */

    public final String readDevice(String key){
        return this.getDevice().readTextFile(key);
    }

    private boolean checkDevice(String key){
        return false;
    }

    private boolean verifyDevice(String key){
        return false;
    }


}
