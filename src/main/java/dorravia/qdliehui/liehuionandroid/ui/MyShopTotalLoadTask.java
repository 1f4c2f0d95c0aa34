package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Loads the shop totals, then posts the label update to the handler.
 */
class MyShopTotalLoadTask implements Runnable {
    final MyActivity activity;

    MyShopTotalLoadTask(MyActivity myActivity) {
        this.activity = myActivity;
    }

    public void run() {
        this.activity.loadShopTotal();
        this.activity.handler.post(new MyShopTotalUpdateTask(this));
    }
}
