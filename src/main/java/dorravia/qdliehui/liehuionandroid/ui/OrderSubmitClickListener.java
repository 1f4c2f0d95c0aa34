/*
 * Dialog confirm listener that requests status 5 for the order: it records newStatus, shows a
 * progress dialog, and starts submitTask on a new thread.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class OrderSubmitClickListener implements DialogInterface.OnClickListener {
    final OrderInfoActivity activity;

    OrderSubmitClickListener(OrderInfoActivity orderInfoActivity) {
        this.activity = orderInfoActivity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // newStatus is the value OrderInfoStatusUpdateTask copies into status when the reply is
        // "1".
        this.activity.newStatus = 5;
        // Stored like the other requests' dialogs, so the status reply dismisses it.
        this.activity.progressDialog = ProgressDialog.show(this.activity, null, "正在提交请求..");
        new Thread(this.activity.submitTask).start();
    }
}
