/*
 * Fetches notices through the activity, then posts MsgLoadResultTask to its handler with the
 * result.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

class MsgLoadTask implements Runnable {

	final MsgActivity activity;
	
	MsgLoadTask(MsgActivity activity) {
		this.activity = activity;
	}
		
	@Override
	public void run() {
		ArrayList notList = this.activity.fetchNotices();
		this.activity.handler.post(new MsgLoadResultTask(this, notList));
	}
	
}
