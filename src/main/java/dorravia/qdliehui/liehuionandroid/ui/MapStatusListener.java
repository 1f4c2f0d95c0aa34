/*
 * Tracks map moves: the send button is disabled when a move starts, and the final status goes to
 * onMapStatusChanged when it ends. Changes during the move are ignored.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * 地图状态变化监听器
 * 移动开始时禁用按钮，移动结束时通知地图界面
 */
class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final LBSMapActivity activity;

    MapStatusListener(LBSMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        // 不处理移动过程中的事件
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        activity.onMapStatusChanged(mapStatus);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Keeps an outdated address from being sent while the map moves; the button is enabled
        // again when a new address or location arrives.
        activity.sendButton.setEnabled(false);
    }
}
