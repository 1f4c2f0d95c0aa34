/*
 * Receives Baidu location fixes for the map activity. Each non-null fix enables the send button
 * and dismisses the locating dialog. If its coordinates differ from the static lastLocation, the
 * fix becomes lastLocation, and the map is cleared and animated to it at zoom level 17. Because
 * lastLocation is static, it is kept across activity instances.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;

/**
 * 位置接收器
 * 接收定位结果，位置变化时将地图移动到当前位置
 */
public class LocationReceiver implements BDLocationListener {
    final LBSMapActivity activity;

    /**
     * 构造函数
     *
     * @param lBSMapActivity 百度地图Activity
     */
    public LocationReceiver(LBSMapActivity lBSMapActivity) {
        super();
        this.activity = lBSMapActivity;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix returns before touching the UI, so the button and dialog stay as they were.
        if (bdLocation == null) {
            return;
        }
        Log.d("map", "On location change received:" + bdLocation);
        Log.d("map", "addr:" + bdLocation.getAddrStr());
        activity.sendButton.setEnabled(true);
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        // Uses exact double equality, so only identical latitude and longitude skip the refresh;
        // while lastLocation is null the map always refreshes.
        if (LBSMapActivity.lastLocation != null &&
                (LBSMapActivity.lastLocation.getLatitude() == bdLocation.getLatitude()) &&
                (LBSMapActivity.lastLocation.getLongitude() == bdLocation.getLongitude())) {
            Log.d("map", "same location, skip refresh");
        } else {
            LBSMapActivity.lastLocation = bdLocation;
            activity.baiduMap.clear();
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(new LatLng(LBSMapActivity.lastLocation.getLatitude(),
                    LBSMapActivity.lastLocation.getLongitude()), 17f);
            activity.baiduMap.animateMapStatus(msu);
        }
    }

    @Override
    public void onReceivePoi(BDLocation bdLocation) {
        // 不处理POI搜索结果
    }
}
