/*
 * Calls addProduct on the activity, then posts an AddItemResultRunnable holding this task to the
 * activity's handler.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class AddItemTask implements Runnable {
final AddItemActivity activity;
	
	AddItemTask(AddItemActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.addProduct();
		activity.handler.post(new AddItemResultRunnable(this));
	}
}
