package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Clears the exit flag that the first back press set.
 */
class OrderManageFlagResetTask implements Runnable {
    final OrderManageActivity activity;

    OrderManageFlagResetTask(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    public void run() {
        this.activity.exitPending = false;
    }
}
