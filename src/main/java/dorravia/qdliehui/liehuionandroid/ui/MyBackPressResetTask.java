package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Clears the back-pressed flag so a later back press starts over.
 */
class MyBackPressResetTask implements Runnable {
    final MyActivity activity;

    MyBackPressResetTask(MyActivity myActivity) {
        this.activity = myActivity;
    }

    public void run() {
        this.activity.backPressed = false;
    }
}
