/*
 * Closes the progress dialog of the task's activity if one was shown, then finishes that activity.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class CompanyInfoDismissTask implements Runnable {
	final CompanyInfoTask task;
	
	CompanyInfoDismissTask(CompanyInfoTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		if (task.activity.progressDialog != null) {
			task.activity.progressDialog.dismiss();
		}
		task.activity.finish();
	}
}
