/*
 * Fixed description of a device: ID, name and IP address, set only in the constructor since no
 * setters exist.
 */
package com.zaldavan.helper;

public class Device {

    private String DeviceId;
    private String DeviceName;
    private String DeviceIp;

    public Device(String deviceId, String deviceName, String deviceIp) {

        DeviceId = deviceId;
        DeviceName = deviceName;
        DeviceIp = deviceIp;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getDeviceIp() {
        return DeviceIp;
    }
}
