/*
 * Ends an item update on the handler. It closes the progress dialog, re-enables submit, and then
 * either closes the screen with a success toast or shows resultMsg.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

class UpdateItemResultHandler implements Runnable {
    final UpdateItemLoadTask task;

    UpdateItemResultHandler(UpdateItemLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        task.activity.submitView.setEnabled(true);
        // Only the exact string "1" counts as success. Any other value becomes the toast text.
        if ("1".equals(task.activity.resultMsg)) {
            task.activity.finish();
            Toast.makeText(task.activity, "更新成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(task.activity, task.activity.resultMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
