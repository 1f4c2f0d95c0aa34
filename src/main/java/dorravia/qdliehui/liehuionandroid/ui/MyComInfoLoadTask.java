package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Runnable wrapper around the activity's company-info load.
 */
class MyComInfoLoadTask implements Runnable {
    final MyActivity activity;

    MyComInfoLoadTask(MyActivity myActivity) {
        this.activity = myActivity;
    }

    public void run() {
        this.activity.loadComInfo();
    }
}
