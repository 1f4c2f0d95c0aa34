/*
 * Stand-in for Baidu's location SDK (com.baidu.location): the options of a LocationClient.
 * Only openGps matters to the stand-in (whether the GPS provider is asked first); the coordinate
 * and address types are kept but change nothing.
 */
package com.baidu.location;

public class LocationClientOption {

    boolean openGps;
    String coorType;
    String addrType;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
