package com.ixroren.mqc.core.device;

/**
 * Represents device information
 */
public final class DeviceInfo {

    /**
     * Every field starts null and changes only through its setter. No setter checks its argument,
     * so null or empty strings are stored as given, and a later call replaces the earlier value.
     */
    private String deviceId = null;
    private String model = null;
    private String manufacturer = null;
    private String firmware = null;
    private String version = null;

    // Configure

    /**
     * Sets device identity.
     *
     * @param value Identity value.
     */
    public final void setDeviceId(String value) {
        this.deviceId = value;
    }

    /**
     * Gets device identity.
     *
     * @return Identity value.
     */
    public final String getDeviceId() { return this.deviceId; }

    /**
     * Sets device model identity.
     *
     * @param value Model value.
     */
    public final void setModel(String value) {
        this.model = value;
    }

    /**
     * Gets device model identity.
     *
     * @return Model value.
     */
    public final String getModel() {
        return this.model;
    }

    private String getManufacturer() {
        return this.manufacturer;
    }

    /**
     * Sets device manufacturer.
     *
     * @param manufacturer Manufacturer value.
     */
    public final void setManufacturer(String manufacturer) {
        // Manufacturer and version have only private getters, so code outside this class can set
        // them but cannot read them back.
        this.manufacturer = manufacturer;
    }

    /**
     * Sets device firmware.
     *
     * @param aVal Firmware value.
     */
    public final void setFirmware(String aVal) { this.firmware = aVal; }

    /**
     * Gets device firmware.
     *
     * @return Firmware value.
     */
    public final String getFirmware() {
        return this.firmware;
    }

    private String getVersion() {
        return this.version;
    }

    /**
     * Sets device version.
     *
     * @param aVal Version value.
     */
    public final void setVersion(String aVal) { this.version = aVal; }

}
