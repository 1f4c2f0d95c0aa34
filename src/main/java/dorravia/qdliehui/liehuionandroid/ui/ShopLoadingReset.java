/*
 * Sets the activity's exitPending flag back to false when run.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class ShopLoadingReset implements Runnable {
    final ShopActivity activity;

    ShopLoadingReset(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = false;
    }
}
