/*
 * Loads the notice count through the activity, then posts MyCountUpdateTask to its handler to show
 * the count.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class MyCountRefreshTask implements Runnable {
    final MyActivity activity;

    MyCountRefreshTask(MyActivity myActivity) {
        this.activity = myActivity;
    }

    public void run() {
        this.activity.loadNoticeCount();
        this.activity.handler.post(new MyCountUpdateTask(this));
    }
}
