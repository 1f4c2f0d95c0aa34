/*
 * Calls updateProduct, then posts UpdateItemResultHandler to the activity's handler, which reads
 * resultMsg to close the screen or show an error.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class UpdateItemLoadTask implements Runnable {
    final UpdateItemActivity activity;

    UpdateItemLoadTask(UpdateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateProduct();
        activity.handler.post(new UpdateItemResultHandler(this));
    }
}
