/*
 * Adapter for the comment list: each row shows the avatar, name, content, formatted time, score
 * and id, plus a delete link. Deleting is split across helpers. CommentHolder confirms the click,
 * then the request is sent by deleteTask and applied by CommentDeleteResultTask on handler.
 * Between these steps, deletePosition and resultMsg carry the state, so they must be set before
 * deleteTask runs.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.image.ImageLoader;
import dorravia.qdliehui.liehuionandroid.model.Comment;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONObject;

public class CommentAdapter extends BaseAdapter {
    ArrayList items;
    private int layoutRes;
    Context context;
    int deletePosition;	//要删除的评论的位置
    String resultMsg;	//删除前是请求地址，删除后是服务器返回的消息
    /**
     * Bound to the thread that builds the adapter; CommentDeleteTask posts the result step here so
     * items and the Toast change on that thread.
     */
    Handler handler = new Handler();
    /**
     * One shared Runnable, so the request URL and position it uses are whatever the fields hold
     * when it runs.
     */
    Runnable deleteTask = new CommentDeleteTask(this);

    public CommentAdapter(Context ctx, int layoutResId,
                          ArrayList itemList) {
        context = ctx;
        layoutRes = layoutResId;
        items = itemList;
    }

    /**
     * Blocking network call, so it belongs off the UI thread. It reads the request URL from
     * resultMsg and overwrites it with the server's "msg" value. Any exception, including a body
     * that is not valid JSON, leaves the fixed error text instead.
     */
    public void deleteComment() {
        try {
            String json = HttpUtil.get(resultMsg);
            JSONObject root = new JSONObject(json);
            resultMsg = root.getString("msg");
        } catch (Exception ex) {
            ex.printStackTrace();
            resultMsg = "获取数据异常";
        }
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
        RatingViewHolder holder;

        // A fresh row is inflated and its child views are stored in a holder tag; a recycled row
        // reuses that tag and skips the lookups.
        if (convertView == null) {
            holder = new RatingViewHolder(this);
            convertView = View.inflate(context, layoutRes, null);
            holder.avatar = (ImageView) convertView
                    .findViewById(R.id.item_avatar);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            holder.contView = (TextView) convertView
                    .findViewById(R.id.cont);
            holder.delView = (TextView) convertView.findViewById(R.id.del);
            holder.idView = (TextView) convertView.findViewById(R.id.item_id);
            holder.timeView = (TextView) convertView.findViewById(R.id.time);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.pingfen);
            convertView.setTag(holder);
        } else {
            holder = (RatingViewHolder) convertView.getTag();
        }

        Comment comment = (Comment) items.get(position);
        String url = comment.avatar;
        // A null or empty avatar URL shows the default head icon. Otherwise the image is fetched
        // through ImageLoader with the shared AppState cache, and CommentImageCallback sets it.
        if (url != null && url.length() > 0) {
            ImageLoader.getInstance().loadDrawable(url, holder.avatar,
                    AppState.imageCache, new CommentImageCallback(this));
        } else {
            holder.avatar.setImageResource(R.drawable.head_icon);
        }
        holder.nameView.setText(comment.name);
        holder.contView.setText(comment.content);
        // The timestamp is stored in seconds
        Date d = new Date(Long.parseLong(comment.time) * 1000);
        // Uses the device's default time zone. For example, time "60" becomes 60000 ms, which is
        // 1970-01-01 00:01 in UTC. A non-numeric time makes parseLong throw.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.timeView.setText(format.format(d));
        holder.ratingBar.setRating(comment.score);
        holder.idView.setText(comment.getId());
        // A new listener is made on every bind, so a recycled row deletes the comment and position
        // it shows now.
        holder.delView.setOnClickListener(new CommentHolder(this, comment, position));
        return convertView;
    }
}
