package dorravia.qdliehui.liehuionandroid.ui;

/**
 * Runnable wrapper that marks notices read for the activity.
 */
class MsgMarkReadTask implements Runnable {
    final MsgActivity activity;

    MsgMarkReadTask(MsgActivity msgActivity) {
        this.activity = msgActivity;
    }

    public void run() {
        this.activity.markNoticesRead();
    }
}
