/*
 * Applies fetched comments on the handler's thread. A null or empty list only shows a toast;
 * otherwise the header shows the count, as in 用户评价(3) for three comments, and a new CommentAdapter
 * is set over the accumulated comments.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.CommentAdapter;

class PinglunUpdateTask implements Runnable {
	
	final PinglunLoadTask task;
	private final ArrayList comList;
	
	PinglunUpdateTask(PinglunLoadTask task, ArrayList comList) {
		this.task = task;
		this.comList = comList;
	}
	
	@Override
	public void run() {
		if (this.comList == null || this.comList.size() <= 0) {
			Toast.makeText(this.task.activity, "未获取到数据", Toast.LENGTH_SHORT).show();
			return;
		}
		// The header count is the size of this batch, not the size of comments after the batch is
		// added.
		task.activity.sopText.setText("用户评价(" + this.comList.size() + ")");
		task.activity.comments.addAll(this.comList);
		task.activity.adapter = new CommentAdapter(this.task.activity, R.layout.pinglun_item, this.task.activity.comments);
		this.task.activity.commentList.setAdapter(this.task.activity.adapter);
	}
	
}
