package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

/**
 * Loads page pageNo3 of order status 2 and posts the rows to the shared handler.
 */
class OrderDoneLoadTask implements Runnable {
    final OrderManageActivity activity;

    OrderDoneLoadTask(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    public void run() {
        ArrayList orders = this.activity.fetchOrders(2, this.activity.pageNo3);
        OrderManageActivity.mainHandler.post(new OrderDoneUpdateTask(this, orders));
    }
}
