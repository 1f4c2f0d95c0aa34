/*
 * Sets MainActivity's exitPending flag back to false when the runnable executes.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class MainFlagResetTask implements Runnable {

	final MainActivity activity;
	
	MainFlagResetTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.exitPending = false;
	}
	
}
