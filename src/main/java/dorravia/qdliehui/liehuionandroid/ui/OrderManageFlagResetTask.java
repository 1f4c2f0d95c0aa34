package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Clears the loading flag so another load can start.
 */
class OrderManageFlagResetTask implements Runnable {
    final OrderManageActivity activity;

    OrderManageFlagResetTask(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    public void run() {
        this.activity.loading = false;
    }
}
