/*
 * Applies the notices fetched by MsgLoadTask on the handler's thread: appends them to the
 * activity's notices and sets a new MessageAdapter on the list view, or only shows a toast when
 * the list is null or empty.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.MessageAdapter;

class MsgLoadResultTask implements Runnable {

	final MsgLoadTask task;
	private final ArrayList notList;
	
	MsgLoadResultTask(MsgLoadTask task, ArrayList notList) {
		this.task = task;
		this.notList = notList;
	}
	
	@Override
	public void run() {
		if (this.notList != null && this.notList.size() > 0) {
			this.task.activity.notices.addAll(this.notList);
			this.task.activity.adapter = new MessageAdapter(this.task.activity, R.layout.msg_item, this.task.activity.notices);
			this.task.activity.listView.setAdapter(this.task.activity.adapter);
		} else {
			Toast.makeText(this.task.activity, "暂无通知", Toast.LENGTH_SHORT).show();
		}
	}
	
}
