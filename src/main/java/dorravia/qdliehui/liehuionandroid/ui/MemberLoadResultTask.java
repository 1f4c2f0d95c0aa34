/*
 * Applies the member list fetched by MemberLoadTask on the handler's thread: appends it to the
 * activity's members and sets a new MemberAdapter on the list view, or only shows a toast when the
 * list is null or empty.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.MemberAdapter;

class MemberLoadResultTask implements Runnable {

	final MemberLoadTask task;
	private final ArrayList memList;
	
	MemberLoadResultTask(MemberLoadTask task, ArrayList memList) {
		this.task = task;
		this.memList = memList;
	}
	
	@Override
	public void run() {
		if (this.memList != null && this.memList.size() > 0) {
			this.task.activity.members.addAll(this.memList);
			this.task.activity.adapter = new MemberAdapter(this.task.activity, R.layout.member_item_item, this.task.activity.members);
			this.task.activity.listView.setAdapter(this.task.activity.adapter);
			return;
		}
		Toast.makeText(this.task.activity, "暂无会员", Toast.LENGTH_SHORT).show();
	}
	
}
