// Stand-in for the wristband SDK: what it knows of the watch it connected to last, kept from
// connect until close.
package com.garmetor.wristband2.utils;

public class ConnectedDevice {
    private static ConnectedDevice current;

    private final String address;
    private final String name;
    private final String version;

    public ConnectedDevice(String address, String name, String version) {
        this.address = address;
        this.name = name;
        this.version = version;
    }

    public static ConnectedDevice getCurrent() {
        return current;
    }

    public static void setCurrent(ConnectedDevice device) {
        current = device;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
