/*
 * Requests the next page for whichever order list asked for more. It checks listView against
 * listPage3, then listPage2, and otherwise treats it as the first list. If that list's adapter
 * exists, it advances that list's page number and starts the matching load task on a new thread;
 * the refresh state is then ended.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import dorravia.qdliehui.liehuionandroid.widget.XListView;

class OrderListLoadMoreTask implements Runnable {
    final OrderManageActivity activity;
    private final XListView listView;

    OrderListLoadMoreTask(OrderManageActivity orderManageActivity, XListView xListView) {
        this.activity = orderManageActivity;
        this.listView = xListView;
    }

    public void run() {
        if (this.listView.equals(this.activity.listPage3) && this.activity.adapter3 != null) {
            this.activity.adapter3.notifyDataSetChanged();
            this.activity.pageNo3 = this.activity.pageNo3 + 1;
            new Thread(this.activity.loadTask3).start();
        } else if (this.listView.equals(this.activity.listPage2) && this.activity.adapter2 != null) {
            this.activity.adapter2.notifyDataSetChanged();
            this.activity.pageNo2 = this.activity.pageNo2 + 1;
            new Thread(this.activity.loadTask2).start();
        } else if (this.activity.adapter1 != null) {
            this.activity.adapter1.notifyDataSetChanged();
            this.activity.pageNo1 = this.activity.pageNo1 + 1;
            new Thread(this.activity.loadTask1).start();
        }
        // Runs at once, before the load thread posts its rows; the update task calls finishRefresh
        // again when the rows arrive.
        this.activity.finishRefresh(this.listView);
    }
}
