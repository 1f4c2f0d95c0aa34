/*
 * Runs the activity's markNoticesRead step when executed; it posts nothing back afterwards.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class MsgRefreshTask implements Runnable {
    final MsgActivity activity;

    MsgRefreshTask(MsgActivity msgActivity) {
        this.activity = msgActivity;
    }

    public void run() {
        this.activity.markNoticesRead();
    }
}
