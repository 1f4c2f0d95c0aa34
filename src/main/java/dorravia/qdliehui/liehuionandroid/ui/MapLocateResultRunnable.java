/*
 * After reverse geocoding, re-enables the send button, attaches a MapSelectClickListener that
 * picks the current address and shows that address in the bubble text.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 地图定位结果处理
 * 更新地址显示并绑定点击监听
 */
class MapLocateResultRunnable implements Runnable {
    final MapLocateTask task;

    MapLocateResultRunnable(MapLocateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.sendButton.setEnabled(true);
        task.activity.sendButton.setOnClickListener(
                new MapSelectClickListener(this));
        task.activity.bubbleText.setText(task.activity.address);
    }
}
