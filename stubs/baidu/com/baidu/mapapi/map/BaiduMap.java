/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map): the map controller. Nothing is drawn; the
 * map keeps its MapStatus, and setMapStatus / animateMapStatus apply the update to it and tell the
 * OnMapStatusChangeListener at once (start, change, finish, each with the new status).
 * The "my location" configuration is only kept; clear() has no overlays to remove.
 */
package com.baidu.mapapi.map;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus mapStatus;
    private OnMapStatusChangeListener listener;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap(MapStatus initial) {
        this.mapStatus = initial != null ? initial
                : new MapStatus(MapStatus.DEFAULT_TARGET, MapStatus.DEFAULT_ZOOM);
    }

    public final MapStatus getMapStatus() {
        return mapStatus;
    }

    public final void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public final void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public final void clear() {
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        mapStatus = update.applyTo(mapStatus);
        OnMapStatusChangeListener l = listener;
        if (l != null) {
            l.onMapStatusChangeStart(mapStatus);
            l.onMapStatusChange(mapStatus);
            l.onMapStatusChangeFinish(mapStatus);
        }
    }
}
