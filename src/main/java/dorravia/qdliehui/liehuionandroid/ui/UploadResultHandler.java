/*
 * Handles an image upload result on the add-item screen. An rs equal to the upload-success message
 * starts addProductTask on a new thread; anything else closes the dialog, re-enables submit and
 * shows rs.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

class UploadResultHandler implements Runnable {
    final AddItemLoadTask task;

    UploadResultHandler(AddItemLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if ("上传成功".equals(task.activity.rs)) {
            new Thread(task.activity.addProductTask).start();
        } else {
            if (task.activity.progressDialog != null) {
                task.activity.progressDialog.dismiss();
            }
            task.activity.tvSubmit.setEnabled(true);
            Toast.makeText(task.activity, task.activity.rs, Toast.LENGTH_SHORT).show();
        }
    }
}
