/*
 * Calls uploadImage on the activity, then posts an UploadResultToast holding this task to the
 * activity's handler, which reads the outcome afterwards.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class ChangeShopUploadTask implements Runnable {
final ChangeShopActivity activity;
	
	ChangeShopUploadTask(ChangeShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.uploadImage();
		activity.handler.post(new UploadResultToast(this));
	}
}
