package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Clears exitPending, so a later action is treated as the first one again.
 */
class ShopFlagResetTask implements Runnable {
    final ShopActivity activity;

    ShopFlagResetTask(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
