/*
 * Calls uploadImage, then posts UpdateItemUploadResultHandler to the activity's handler to choose
 * between starting the update and showing an error.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class UpdateItemUploadTask implements Runnable {
    final UpdateItemActivity activity;

    UpdateItemUploadTask(UpdateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uploadImage();
        activity.handler.post(new UpdateItemUploadResultHandler(this));
    }
}
