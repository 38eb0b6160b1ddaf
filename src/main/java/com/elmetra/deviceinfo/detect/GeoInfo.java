/*
 * Holds the location lookup reply plus local device identifiers. Gson fills the fields whose names
 * match the reply's JSON keys, and the caller sets the device fields afterwards.
 */
package com.elmetra.deviceinfo.detect;

import com.elmetra.deviceinfo.BaseInfo;

public class GeoInfo extends BaseInfo {

    public String city;
    public String isp;
    public String country;
    public double lat;
    public double lon;
    public String query;
    public String timezone;
    public String wifiMac;
    public String mac;
    public String androidId;
    public String cpu;
    /**
     * Set from the device's own interface address, separate from `query`, which Gson fills from
     * the reply.
     */
    public String ip;

    @Override
    public String toString() {
        // This text is used as the location section of the emailed report.
        return "{" +
                "city='" + city + '\'' +
                ", isp='" + isp + '\'' +
                ", country='" + country + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", query='" + query + '\'' +
                ", timezone='" + timezone + '\'' +
                ", wifiMac='" + wifiMac + '\'' +
                ", mac='" + mac + '\'' +
                ", androidId='" + androidId + '\'' +
                ", cpu='" + cpu + '\'' +
                ", ip='" + ip + '\'' +
                '}';
    }
}
