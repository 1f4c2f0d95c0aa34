package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.OrderAdapter;

/**
 * Appends a page to the all-orders list, creating the adapter on the first page.
 */
class OrderAllUpdateTask implements Runnable {
    final OrderAllLoadTask task;
    private final ArrayList temp;

    OrderAllUpdateTask(OrderAllLoadTask orderAllLoadTask, ArrayList orders) {
        this.task = orderAllLoadTask;
        this.temp = orders;
    }

    public void run() {
        // The page list must be non-null, or addAll throws.
        this.task.activity.allOrders.addAll(this.temp);
        if (this.task.activity.allAdapter != null) {
            this.task.activity.allAdapter.notifyDataSetChanged();
        } else {
            this.task.activity.allAdapter = new OrderAdapter(this.task.activity, R.layout.order_list_item, this.task.activity.allOrders);
        }
        // Reset on every page, which may move the list back to the top.
        this.task.activity.allListView.setAdapter(this.task.activity.allAdapter);
        this.task.activity.finishLoadMore(this.task.activity.allListView);
    }
}
