/*
 * Sets MyActivity's backPressed flag back to false when the runnable executes.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class MyLoadingResetTask implements Runnable {
    final MyActivity activity;

    MyLoadingResetTask(MyActivity myActivity) {
        this.activity = myActivity;
    }

    public void run() {
        this.activity.backPressed = false;
    }
}
