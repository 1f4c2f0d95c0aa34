package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

/**
 * Loads page pageNo1 of order status 0 and posts the rows to the shared handler.
 */
class OrderAllLoadTask implements Runnable {
    final OrderManageActivity activity;

    OrderAllLoadTask(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    public void run() {
        ArrayList orders = this.activity.fetchOrders(0, this.activity.pageNo1);
        OrderManageActivity.mainHandler.post(new OrderAllUpdateTask(this, orders));
    }
}
