/*
 * Stand-in for Baidu's location SDK (com.baidu.location): one position fix as handed to a
 * BDLocationListener. Built by the stand-in LocationClient from Android's LocationManager;
 * coordinates are passed through unchanged and there is no address service, so the address
 * is whatever the creator gave (LocationClient gives null).
 */
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final String addrStr;

    public BDLocation(double latitude, double longitude, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public String toString() {
        return "BDLocation[" + latitude + "," + longitude + " addr=" + addrStr + "]";
    }
}
