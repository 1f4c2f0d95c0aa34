/*
 * Appends a fetched page of status-0 orders to orders1 on the handler's thread and refreshes
 * listPage1.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.OrderAdapter;

class OrderAllUpdateTask implements Runnable {
    final OrderAllLoadTask task;
    private final ArrayList orders;

    OrderAllUpdateTask(OrderAllLoadTask orderAllLoadTask, ArrayList orders) {
        this.task = orderAllLoadTask;
        this.orders = orders;
    }

    public void run() {
        this.task.activity.orders1.addAll(this.orders);
        // The adapter is created once over orders1 and reused after that; later pages only notify
        // it, because it wraps that same list.
        if (this.task.activity.adapter1 != null) {
            this.task.activity.adapter1.notifyDataSetChanged();
        } else {
            this.task.activity.adapter1 = new OrderAdapter(this.task.activity, R.layout.order_list_item, this.task.activity.orders1);
            this.task.activity.listPage1.setAdapter(this.task.activity.adapter1);
        }
        // Runs after the data change, so the list's refresh state ends even when the page came
        // back empty.
        this.task.activity.finishRefresh(this.task.activity.listPage1);
    }
}
