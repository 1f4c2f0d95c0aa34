/*
 * Decides what follows an image upload on the item-edit screen. On the upload-success message it
 * starts updateProductTask on a new thread; otherwise it ends the submit with an error toast.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

class UpdateItemUploadResultHandler implements Runnable {
    final UpdateItemUploadTask task;

    UpdateItemUploadResultHandler(UpdateItemUploadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if ("上传成功".equals(task.activity.resultMsg)) {
            // The progress dialog and the submit button are left as they are on this path.
            new Thread(task.activity.updateProductTask).start();
        } else {
            if (task.activity.progressDialog != null) {
                task.activity.progressDialog.dismiss();
            }
            Toast.makeText(task.activity, task.activity.resultMsg, Toast.LENGTH_SHORT).show();
            task.activity.submitView.setEnabled(true);
        }
    }
}
