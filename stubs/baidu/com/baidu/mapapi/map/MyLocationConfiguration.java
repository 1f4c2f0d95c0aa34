/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map): how the "my location" marker is shown.
 * Nothing is drawn here, so it only holds the values. The marker icon is typed Object because the
 * app only ever passes null.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final Object customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Object customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
