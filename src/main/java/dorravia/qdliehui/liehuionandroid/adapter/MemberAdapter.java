/*
 * ListView adapter that shows each UserInfo's nickname and score from a list supplied by the
 * caller. Rows are recycled through a MemberViewHolder stored as the view's tag, so findViewById
 * runs only when a row is first inflated.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.model.UserInfo;

public class MemberAdapter extends BaseAdapter {
	private ArrayList items;
	private Context context;
	private int layoutRes;

	public MemberAdapter(Context ctx, int layoutResId, ArrayList itemList) {
		context = ctx;
		layoutRes = layoutResId;
		items = itemList;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MemberViewHolder holder;
		if (convertView == null) {
			holder = new MemberViewHolder(this);
			convertView = View.inflate(context, layoutRes, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.memname);
			holder.scoreView = (TextView) convertView
					.findViewById(R.id.memscore);
			convertView.setTag(holder);
		} else {
			holder = (MemberViewHolder) convertView.getTag();
		}
		// Every item is cast to UserInfo, so the list must hold only that type. A score of 120 is
		// shown as "积分:120".
		UserInfo user = (UserInfo) items.get(position);

		holder.nameView.setText(user.nickname);
		holder.scoreView.setText("积分:"+ user.score);

		return convertView;
	}
}
