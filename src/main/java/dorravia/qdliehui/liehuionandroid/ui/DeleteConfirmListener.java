/*
 * Dialog click handler that shows a progress dialog and starts the activity's
 * deleteCategoryRunnable on a new thread.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 删除确认监听
 * 点击确定后启动子线程执行删除
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ItemManageActivity activity;

    DeleteConfirmListener(ItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Stored on the activity so CategoryDeleteResultRunnable can dismiss it when the request
        // ends.
        activity.progressDialog = ProgressDialog.show(activity, null,
                "请求删除中，请稍后...");
        new Thread(activity.deleteCategoryRunnable).start();
    }
}
