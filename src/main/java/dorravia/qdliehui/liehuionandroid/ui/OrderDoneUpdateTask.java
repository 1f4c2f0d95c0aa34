/*
 * Appends a fetched page of status-2 orders to orders3 on the handler's thread and refreshes
 * listPage3.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.OrderAdapter;

class OrderDoneUpdateTask implements Runnable {
    final OrderDoneLoadTask task;
    private final ArrayList orders;

    OrderDoneUpdateTask(OrderDoneLoadTask orderDoneLoadTask, ArrayList orders) {
        this.task = orderDoneLoadTask;
        this.orders = orders;
    }

    public void run() {
        this.task.activity.orders3.addAll(this.orders);
        // The adapter is created once over orders3 and reused after that; later pages only notify
        // it, because it wraps that same list.
        if (this.task.activity.adapter3 != null) {
            this.task.activity.adapter3.notifyDataSetChanged();
        } else {
            this.task.activity.adapter3 = new OrderAdapter(this.task.activity, R.layout.order_list_item, this.task.activity.orders3);
            this.task.activity.listPage3.setAdapter(this.task.activity.adapter3);
        }
        // Runs after the data change, so the list's refresh state ends even when the page came
        // back empty.
        this.task.activity.finishRefresh(this.task.activity.listPage3);
    }
}
