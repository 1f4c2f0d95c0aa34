/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map): a change to a map's status, made by
 * MapStatusUpdateFactory. A part left null keeps the map's current value.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    final MapStatus applyTo(MapStatus current) {
        return new MapStatus(target != null ? target : current.target,
                zoom != null ? zoom.floatValue() : current.zoom);
    }
}
