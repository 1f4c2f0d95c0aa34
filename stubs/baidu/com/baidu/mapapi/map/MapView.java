/*
 * Stand-in for Baidu's map SDK (com.baidu.mapapi.map): the map view. A plain, empty FrameLayout
 * (used in a layout) that owns one BaiduMap; nothing is rendered, and the lifecycle calls do nothing.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.map = new BaiduMap(null);
    }

    public final BaiduMap getMap() {
        return map;
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
    }
}
