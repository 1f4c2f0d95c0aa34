/*
 * ListView adapter that fills each row with a MessageBean's title, content, id, time and user id.
 * A MessageViewHolder in the row's tag caches the six views, so recycled rows skip findViewById.
 * Whether the add view is shown depends on showActions.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.model.MessageBean;

public class MessageAdapter extends BaseAdapter {
    private ArrayList items;
    private int layoutRes;
    /**
     * Decides whether rows show the add view. Its default is false, which hides it.
     */
    private boolean showActions;

    private Context context;

    public MessageAdapter(Context ctx, int layoutResId,
                          ArrayList itemList) {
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
        MessageViewHolder holder;

        // convertView is null only for a newly created row. Otherwise the holder saved in its tag
        // is reused.
        if (convertView == null) {
            holder = new MessageViewHolder(this);
            convertView = View.inflate(context, layoutRes, null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.msg_title);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.msg_content);
            holder.idView = (TextView) convertView.findViewById(R.id.msg_id);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.userIdView = (TextView) convertView.findViewById(R.id.user_id);
            holder.addView = (TextView) convertView.findViewById(R.id.add);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        MessageBean msg = (MessageBean) items.get(position);
        holder.titleView.setText(msg.title);
        holder.contentView.setText(msg.content);
        // Concatenating with "" hands setText a CharSequence; an int argument would be read as a
        // string resource id.
        holder.idView.setText(msg.getId() + "");
        holder.timeView.setText(msg.time);
        holder.userIdView.setText(msg.userId);
        // Both branches set visibility because a recycled row may still carry the other state.
        if (showActions) {
            holder.addView.setVisibility(View.VISIBLE);
        } else {
            holder.addView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
