/*
 * Runs updateStatus on the activity, then posts OrderInfoStatusUpdateTask to the handler to apply
 * or report the result.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class OrderInfoRefreshTask implements Runnable {
    final OrderInfoActivity activity;

    OrderInfoRefreshTask(OrderInfoActivity orderInfoActivity) {
        this.activity = orderInfoActivity;
    }

    public void run() {
        this.activity.updateStatus();
        this.activity.handler.post(new OrderInfoStatusUpdateTask(this));
    }
}
