/*
 * Fetches comments through the activity, then posts PinglunUpdateTask to its handler with the
 * result.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

class PinglunLoadTask implements Runnable {

	final PinglunActivity activity;
	
	PinglunLoadTask(PinglunActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ArrayList comList = activity.fetchComments();
		activity.handler.post(new PinglunUpdateTask(this, comList));
	}

}
