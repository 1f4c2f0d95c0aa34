package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.OrderAdapter;

/**
 * Appends a page to the done list, creating the adapter on the first page.
 */
class OrderDoneUpdateTask implements Runnable {
    final OrderDoneLoadTask task;
    private final ArrayList orders;

    OrderDoneUpdateTask(OrderDoneLoadTask orderDoneLoadTask, ArrayList orders) {
        this.task = orderDoneLoadTask;
        this.orders = orders;
    }

    public void run() {
        // The page list must be non-null, or addAll throws.
        this.task.activity.doneOrders.addAll(this.orders);
        if (this.task.activity.doneAdapter != null) {
            this.task.activity.doneAdapter.notifyDataSetChanged();
        } else {
            this.task.activity.doneAdapter = new OrderAdapter(this.task.activity, R.layout.order_list_item, this.task.activity.doneOrders);
        }
        // Reset on every page, which may move the list back to the top.
        this.task.activity.doneListView.setAdapter(this.task.activity.doneAdapter);
        this.task.activity.finishLoadMore(this.task.activity.doneListView);
    }
}
