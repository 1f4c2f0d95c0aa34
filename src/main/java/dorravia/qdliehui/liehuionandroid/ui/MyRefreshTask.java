/*
 * Runs MyActivity's loadComInfo when executed; no result is posted back.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class MyRefreshTask implements Runnable {
    final MyActivity activity;

    MyRefreshTask(MyActivity myActivity) {
        this.activity = myActivity;
    }

    public void run() {
        this.activity.loadComInfo();
    }
}
