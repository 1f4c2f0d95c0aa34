/*
 * Click handler for the map's send button: it copies the activity's current address into the
 * shared AppState.mapAddress and finishes the map activity.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;

import dorravia.qdliehui.liehuionandroid.config.AppState;

/**
 * 地图位置选择监听
 * 点击后将地址保存并关闭地图
 */
class MapSelectClickListener implements View.OnClickListener {
    /**
     * Reaches the activity through the result runnable's task, so the address read is the one
     * current at click time.
     */
    final MapLocateResultRunnable task;

    MapSelectClickListener(MapLocateResultRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        AppState.mapAddress = task.task.activity.address;
        task.task.activity.finish();
    }
}
