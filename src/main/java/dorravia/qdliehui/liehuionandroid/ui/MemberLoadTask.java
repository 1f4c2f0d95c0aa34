/*
 * Fetches members through the activity, then posts MemberLoadResultTask to its handler to update
 * the list with the result.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

class MemberLoadTask implements Runnable {

	final MemberActivity activity;
	
	MemberLoadTask(MemberActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		ArrayList memList = activity.fetchMembers();
		activity.handler.post(new MemberLoadResultTask(this, memList));
	}
	
}
