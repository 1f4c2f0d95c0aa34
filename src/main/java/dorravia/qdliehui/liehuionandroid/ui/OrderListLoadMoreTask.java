package dorravia.qdliehui.liehuionandroid.ui;

import dorravia.qdliehui.liehuionandroid.widget.XListView;

/**
 * Advances the page of the list that was pulled and starts its load thread.
 */
class OrderListLoadMoreTask implements Runnable {
    final OrderManageActivity activity;
    private final XListView listView;

    OrderListLoadMoreTask(OrderManageActivity orderManageActivity, XListView xListView) {
        this.activity = orderManageActivity;
        this.listView = xListView;
    }

    public void run() {
        // Each branch needs its adapter to exist; before the first page loads, nothing starts.
        if (this.listView.equals(this.activity.doneListView) && this.activity.doneAdapter != null) {
            this.activity.doneAdapter.notifyDataSetChanged();
            this.activity.donePage = this.activity.donePage + 1;
            new Thread(this.activity.doneLoadTask).start();
        } else if (this.listView.equals(this.activity.pendingListView) && this.activity.pendingAdapter != null) {
            this.activity.pendingAdapter.notifyDataSetChanged();
            this.activity.pendingPage = this.activity.pendingPage + 1;
            new Thread(this.activity.pendingLoadTask).start();
        } else if (this.activity.allAdapter != null) {
            this.activity.allAdapter.notifyDataSetChanged();
            this.activity.allPage = this.activity.allPage + 1;
            new Thread(this.activity.allLoadTask).start();
        }
        // Always ends the load-more state, even when no load began.
        this.activity.finishLoadMore(this.listView);
    }
}
