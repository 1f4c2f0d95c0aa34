/*
 * Calls loadShopInfo, then posts ShopViewUpdater to the activity's handler to show the loaded
 * details.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class ShopLoadTask implements Runnable {
    final ShopActivity activity;

    ShopLoadTask(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadShopInfo();
        activity.handler.post(new ShopViewUpdater(this));
    }
}
