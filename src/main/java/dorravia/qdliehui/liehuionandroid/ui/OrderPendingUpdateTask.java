/*
 * Appends a fetched page of status-1 orders to orders2 on the handler's thread and refreshes
 * listPage2.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.OrderAdapter;

class OrderPendingUpdateTask implements Runnable {
    final OrderPendingLoadTask task;
    private final ArrayList orders;

    OrderPendingUpdateTask(OrderPendingLoadTask orderPendingLoadTask, ArrayList orders) {
        this.task = orderPendingLoadTask;
        this.orders = orders;
    }

    public void run() {
        this.task.activity.orders2.addAll(this.orders);
        // The adapter is created once over orders2 and reused after that; later pages only notify
        // it, because it wraps that same list.
        if (this.task.activity.adapter2 != null) {
            this.task.activity.adapter2.notifyDataSetChanged();
        } else {
            this.task.activity.adapter2 = new OrderAdapter(this.task.activity, R.layout.order_list_item, this.task.activity.orders2);
            this.task.activity.listPage2.setAdapter(this.task.activity.adapter2);
        }
        // Runs after the data change, so the list's refresh state ends even when the page came
        // back empty.
        this.task.activity.finishRefresh(this.task.activity.listPage2);
    }
}
