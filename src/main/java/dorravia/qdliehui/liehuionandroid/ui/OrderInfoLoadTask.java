/*
 * Loads the order through the activity, then posts OrderInfoUpdateTask to its handler to fill the
 * detail views.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class OrderInfoLoadTask implements Runnable {
    final OrderInfoActivity activity;

    OrderInfoLoadTask(OrderInfoActivity orderInfoActivity) {
        this.activity = orderInfoActivity;
    }

    public void run() {
        this.activity.loadOrder();
        this.activity.handler.post(new OrderInfoUpdateTask(this));
    }
}
