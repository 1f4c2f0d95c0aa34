/*
 * Runs the activity's image upload, then posts an UploadResultHandler to the activity's handler,
 * so the result step runs after the upload returns.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class AddItemLoadTask implements Runnable {
    final AddItemActivity activity;

    AddItemLoadTask(AddItemActivity addItemActivity) {
        this.activity = addItemActivity;
    }

    public void run() {
        this.activity.uploadImage();
        this.activity.handler.post(new UploadResultHandler(this));
    }
}
