/*
 * ListView adapter for orders that also drives two background network tasks. getView shows each
 * Order's number, count text, price, add time and status label. For statuses 1, 2, 4 and 8 it also
 * shows an action button, whose click sets selectedPosition and starts statusTask. statusTask runs
 * updateStatus on a worker thread and then posts OrderStatusResultTask through handler; loadTask
 * does the same with loadData and loadUrl. Both tasks pass their reply through the shared result
 * field, so requests that overlap overwrite each other's reply.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.model.Order;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;

import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {
    ArrayList items;
    private int layoutRes;

    Context context;
    /**
     * The URL fetched by loadTask; it must be set before that task runs.
     */
    String loadUrl;
    /**
     * The row that OrderLoadResultTask removes when the reply is "1".
     */
    int position;
    /**
     * The row chosen by an action button. updateStatus and the status result step both read it.
     */
    int selectedPosition;

    /**
     * Written on the worker thread and read by the step posted to handler.
     */
    String result;
    /**
     * Binds to the looper of the thread that constructs the adapter; posted result steps run on
     * that thread.
     */
    Handler handler = new Handler();

    Runnable statusTask = new OrderStatusTask(this);
    Runnable loadTask = new OrderLoadTask(this);

    public OrderAdapter(Context ctx, int layoutResId,
                        ArrayList itemList) {
        context = ctx;
        layoutRes = layoutResId;
        items = itemList;
    }

    final void updateStatus() {
        // Target status: 3 when delivering, 5 when refunding, otherwise 2 (accepted)
        int status = 2;
        // For example, status 2 sends status=3, status 4 sends 5, and 1 or 8 fall through and send
        // 2.
        switch (((Order) items.get(selectedPosition)).status) {
            case 2:
                status = 3;
                break;

            case 4:
                status = 5;
                break;
        }
        String url = "http://shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=updatepayorderstatus&order_id="
                + ((Order) items.get(selectedPosition))
                .getNumber() + "&status=" + status;
        try {
            // This blocking call must run on a worker thread; network I/O on the main thread is
            // rejected by Android.
            String json = HttpUtil.get(url);
            JSONObject root = new JSONObject(json);
            // OrderStatusResultTask compares msg with "1" for success; any other text is shown to
            // the user.
            result = root.getString("msg");
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure this fixed error text is what the user sees.
            result = "获取的数据异常";
        }
    }

    /**
     * Stores the reply's data field in result. If the request or parsing fails, result keeps its
     * previous value.
     */
    final void loadData(String url) {
        System.out.println(url);
        try {
            String json = HttpUtil.get(url);
            JSONObject root = new JSONObject(json);
            result = root.getString("data");
        } catch (Exception ex) {
            ex.printStackTrace();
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
        OrderViewHolder holder;
        if (convertView == null) {
            holder = new OrderViewHolder(this);
            convertView = View.inflate(context, layoutRes, null);
            holder.orderIdView = (TextView) convertView.findViewById(R.id.order_id);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.order_count);
            holder.priceView = (TextView) convertView
                    .findViewById(R.id.order_price);
            holder.statusView = (TextView) convertView
                    .findViewById(R.id.order_status);
            holder.timeView = (TextView) convertView.findViewById(R.id.order_time);
            holder.opView = (TextView) convertView.findViewById(R.id.order_op);
            convertView.setTag(holder);
        } else {
            holder = (OrderViewHolder) convertView.getTag();
        }

        Order order = (Order) items.get(position);
        holder.orderIdView.setText(String.valueOf(order.getNumber()));
        holder.countView.setText(order.countText);
        holder.priceView.setText("" + '\uFFE5' + order.total);
        // The timestamp is stored in seconds
        Date d = new Date(Long.parseLong(order.addTime) * 1000);
        // A new formatter is built for each row, using the device's default time zone.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        holder.timeView.setText(format.format(d));
        // This is reset because the default branch hides it and rows are recycled.
        holder.statusView.setVisibility(View.VISIBLE);
        switch (order.status) {
            case 1:
                holder.statusView.setText("等待接单");
                holder.opView.setText("接单");
                holder.opView.setVisibility(View.VISIBLE);
                break;

            case 2:
                holder.statusView.setText("等待派送");
                holder.opView.setText("派送");
                holder.opView.setVisibility(View.VISIBLE);
                break;

            case 3:
                holder.statusView.setText("订单派送中");
                holder.opView.setVisibility(View.GONE);
                break;

            case 4:
                holder.statusView.setText("申请退款中");
                holder.opView.setText("同意退款");
                holder.opView.setVisibility(View.VISIBLE);
                break;

            case 5:
                holder.statusView.setText("已退款");
                holder.opView.setVisibility(View.GONE);
                break;

            case 6:
                holder.statusView.setText("订单已完成");
                holder.opView.setVisibility(View.GONE);
                break;

            case 7:
                holder.statusView.setText("已取消");
                holder.opView.setVisibility(View.GONE);
                break;

            case 8:
                holder.statusView.setText("货到付款待接单");
                holder.opView.setText("接单");
                holder.opView.setVisibility(View.VISIBLE);
                break;

            // Unknown status codes hide both the label and the action button.
            default:
                holder.statusView.setVisibility(View.GONE);
                holder.opView.setVisibility(View.GONE);
                break;
        }
        // The listener is replaced on every bind, so a recycled row's button acts on its current
        // position.
        holder.opView.setOnClickListener(new OrderActionListener(this, position));
        return convertView;
    }
}
