/*
 * Loads shop totals through the activity, then posts MyInfoUpdateTask to its handler to display
 * them.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class MyInfoLoadTask implements Runnable {
    final MyActivity activity;

    MyInfoLoadTask(MyActivity myActivity) {
        this.activity = myActivity;
    }

    public void run() {
        this.activity.loadShopTotal();
        this.activity.handler.post(new MyInfoUpdateTask(this));
    }
}
