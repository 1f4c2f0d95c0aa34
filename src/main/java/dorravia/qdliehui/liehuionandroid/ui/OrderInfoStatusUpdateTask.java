/*
 * Applies the reply to a status change on the handler's thread. It dismisses any progress dialog;
 * when resultMsg is "1", it commits newStatus as status and relabels finishBtn. Any other
 * resultMsg is shown as a toast, and status stays unchanged.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

class OrderInfoStatusUpdateTask implements Runnable {
    final OrderInfoRefreshTask task;

    OrderInfoStatusUpdateTask(OrderInfoRefreshTask orderInfoRefreshTask) {
        this.task = orderInfoRefreshTask;
    }

    public void run() {
        if (this.task.activity.progressDialog != null) {
            this.task.activity.progressDialog.dismiss();
        }
        // The constant comes first in equals, so a null resultMsg does not throw here and falls
        // through to the toast.
        if ("1".equals(this.task.activity.resultMsg)) {
            this.task.activity.status = this.task.activity.newStatus;
            // Statuses 3, 5, 6, 7 and any unlisted value show 返回; 1 and 8 show 接单, 2 shows 派送 and
            // 4 shows 同意退款, the same mapping the load step uses.
            if (this.task.activity.status == 3 || this.task.activity.status == 5 || this.task.activity.status == 6 || this.task.activity.status == 7) {
                this.task.activity.finishBtn.setText("返回");
                return;
            } else if (this.task.activity.status == 1) {
                this.task.activity.finishBtn.setText("接单");
                return;
            } else if (this.task.activity.status == 8) {
                this.task.activity.finishBtn.setText("接单");
                return;
            } else if (this.task.activity.status == 2) {
                this.task.activity.finishBtn.setText("派送");
                return;
            } else if (this.task.activity.status == 4) {
                this.task.activity.finishBtn.setText("同意退款");
                return;
            } else {
                this.task.activity.finishBtn.setText("返回");
                return;
            }
        }
        Toast.makeText(this.task.activity, this.task.activity.resultMsg, Toast.LENGTH_SHORT).show();
    }
}
