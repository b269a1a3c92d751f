package com.ixroren.mqc.core.device;

import com.ixroren.mqc.core.MQCCoreFactory;
import com.ixroren.mqc.core.impl.device.MQCDeviceImpl;

import java.util.logging.Logger;

/**
 * Representing an interface to the device platform. This class implements a uniform interface to get or set information to the target device.
 */
public final class DeviceManager {

    /**
     * Platform specific device implementation.
     */
    private MQCDeviceImpl device = MQCCoreFactory.getDefault().getDeviceImpl();
    private DeviceInfo info = null;
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.core.device.MQCDevice");

    private MQCDeviceImpl getDevice() {
        return this.device;
    }

    public final DeviceInfo getInfo() {
        if (this.info == null) {
            MQCDeviceInfo deviceInfo = this.getDevice().getDeviceInfo();
            this.info = new DeviceInfo();
            this.info.setDeviceId(deviceInfo.getUUID());
            this.info.setModel(deviceInfo.getName());
            this.info.setFirmware(deviceInfo.getSystemName());
        }
        return this.info;
    }


    // File Storage

    /** Creates a temporary file
     *
     * @param prefix Prefix of the file name
     * @param suffix Suffix of the file name
     * @return Return the path of the created file, or null if it could not be created.
     */
    private String createTmpFile(String prefix, String suffix) {
        return this.getDevice().createTmpFile(prefix, suffix);
    }

    /** Save the key value in the device storage
     *
     * @param key Keyname to be written
     * @param value Value to be written
     * @return True if successful, false otherwise.
     */
    public final boolean writeDeviceValue(String key, String value) {
        return this.getDevice().saveTextFile(key, value);
    }

    /** Read the key from the device storage
     *
     * @param key Keyname to be read
     * @return Value read from the device.
     */

    public final String readDevice(String key){
        return this.getDevice().loadTextFile(key);
    }

    private boolean checkDevice(String key){
        return false;
    }

    private boolean verifyDevice(String key){
        return false;
    }


}
