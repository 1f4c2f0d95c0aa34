/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map): what the map shows, its centre (target)
 * and zoom level. A map that was given no status starts at (0, 0), zoom 12.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    static final LatLng DEFAULT_TARGET = new LatLng(0.0d, 0.0d);
    static final float DEFAULT_ZOOM = 12.0f;

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "MapStatus[target=" + target + " zoom=" + zoom + "]";
    }
}
