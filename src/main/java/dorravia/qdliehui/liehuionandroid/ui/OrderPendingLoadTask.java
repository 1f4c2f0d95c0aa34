package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

/**
 * Loads page pageNo2 of order status 1 and posts the rows to the shared handler.
 */
class OrderPendingLoadTask implements Runnable {
    final OrderManageActivity activity;

    OrderPendingLoadTask(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    public void run() {
        ArrayList orders = this.activity.fetchOrders(1, this.activity.pageNo2);
        OrderManageActivity.mainHandler.post(new OrderPendingUpdateTask(this, orders));
    }
}
