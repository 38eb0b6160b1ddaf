/*
 * Device identity and display fields, filled by DeviceActivity.initDeviceInfo; toString is the
 * BaseInfo one.
 */
package com.elmetra.deviceinfo;

public class DeviceInfo extends BaseInfo {
    public String brand;
    public String board;
    public String modle;
    public String product;
    public String manufaturer;
    public String androidVersion;
    public String screenInfo;

    public  String toString() {
        return super.toString() ;
    }
}
