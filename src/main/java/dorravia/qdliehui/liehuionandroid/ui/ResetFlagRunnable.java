/*
 * Sets the activity's exitPending flag back to false and does nothing else.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 重置标志
 * 将 exitPending 标记重置为 false
 */
class ResetFlagRunnable implements Runnable {
    final ItemManageActivity activity;

    ResetFlagRunnable(ItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
