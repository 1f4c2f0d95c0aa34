/*
 * Shows the loaded noticeCount in msgNumLabel when it is above zero. A count of zero or less hides
 * the label with GONE, so the label takes no space.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;

class MyCountUpdateTask implements Runnable {
    final MyCountRefreshTask task;

    MyCountUpdateTask(MyCountRefreshTask myCountRefreshTask) {
        this.task = myCountRefreshTask;
    }

    public void run() {
        if (this.task.activity.noticeCount > 0) {
            this.task.activity.msgNumLabel.setText(this.task.activity.noticeCount + "");
            this.task.activity.msgNumLabel.setVisibility(View.VISIBLE);
            return;
        }
        this.task.activity.msgNumLabel.setVisibility(View.GONE);
    }
}
