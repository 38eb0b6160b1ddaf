package com.elmetra.deviceinfo;

/*
* memory info
* wifi mac
* Ethernet mac
* Store
* */
public class HardwareInfo extends BaseInfo {
    /**
     * Set as "<available> / <total>" text.
     */
    public String memory;
    public String wifiMac;
    public String mac;

    public String storeage;
    public String ip;
    public String androidId;
    public String cpu;

}
