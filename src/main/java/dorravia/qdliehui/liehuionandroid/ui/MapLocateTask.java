/*
 * Calls reverseGeocode, then posts MapLocateResultRunnable to the activity's handler, so the
 * address it sets is displayed afterwards.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 地图定位获取地址任务
 * 子线程中获取地址
 */
class MapLocateTask implements Runnable {
    final LBSMapActivity activity;

    MapLocateTask(LBSMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.reverseGeocode();
        activity.handler.post(new MapLocateResultRunnable(this));
    }
}
