/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map): options for a MapView made in code; only
 * the starting map status.
 */
package com.baidu.mapapi.map;

public final class BaiduMapOptions {

    MapStatus mapStatus;

    public BaiduMapOptions mapStatus(MapStatus status) {
        this.mapStatus = status;
        return this;
    }
}
