/*
 * ListView adapter for products that also deletes them on the server. getView binds each Shop's
 * prices, image, name, content and id, and wires the delete view to a DeleteClickListener carrying
 * that product and its position. Once the user confirms, DeleteConfirmListener sets productId and
 * selectedIndex and starts deleteTask. That task calls deleteProduct on a worker thread and posts
 * ProductDeleteResultTask through handler. resultMsg carries the server reply between these steps.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.image.ImageLoader;
import dorravia.qdliehui.liehuionandroid.model.Shop;
import dorravia.qdliehui.liehuionandroid.net.Config;
import dorravia.qdliehui.liehuionandroid.net.HttpUtil;
import dorravia.qdliehui.liehuionandroid.widget.RoundAngleSquarImageView;

import org.json.JSONObject;

public class ProductListAdapter extends BaseAdapter {
    ArrayList items;
    private int layoutRes;
    /**
     * The row removed when a delete succeeds.
     */
    int selectedIndex;
    Context context;
    /**
     * The id sent in the delete request; it is set just before deleteTask starts.
     */
    String productId;
    String resultMsg;
    /**
     * Binds to the constructing thread's looper; delete results are posted there.
     */
    Handler handler = new Handler();
    Runnable deleteTask = new ProductDeleteTask(this);

    public ProductListAdapter(Context ctx, int layoutResId,
                              ArrayList itemList) {
        context = ctx;
        layoutRes = layoutResId;
        items = itemList;
    }

    /**
     * A blocking call, run from deleteTask's worker thread. It sets resultMsg to the reply's msg
     * field, or to an error text if the request or JSON parsing fails.
     */
    public void deleteProduct() {
        String url = "http://shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=delproduct&id=" + productId;
        try {
            String json = HttpUtil.get(url);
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
        ProductViewHolder holder;

        if (convertView == null) {
            holder = new ProductViewHolder(this);
            convertView = View.inflate(context, layoutRes, null);
            holder.avatar = (RoundAngleSquarImageView) convertView
                    .findViewById(R.id.item_avatar);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.item_name);
            holder.contView = (TextView) convertView
                    .findViewById(R.id.cont);
            holder.delView = (TextView) convertView.findViewById(R.id.del);
            holder.idView = (TextView) convertView.findViewById(R.id.item_id);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.vipPriceView = (TextView) convertView.findViewById(R.id.vip_price);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }

        Shop product = (Shop) items.get(position);
        // For example, price 12 with unit kg shows as "12/kg".
        holder.priceView.setText(product.price + "/" + product.unit);
        // A VIP price of zero or less counts as none. Clearing the text also wipes a value left on
        // a recycled row.
        if (product.vipPrice > 0) {
            holder.vipPriceView.setText(product.vipPrice + "/" + product.unit);
        } else {
            holder.vipPriceView.setText("");
        }
        String url = product.imageUrl;
        // The view is tagged with the URL before any prefix is added, even when the URL is empty
        // or null.
        holder.avatar.setTag(url);
        if (url != null && url.length() > 0) {
            // Relative image paths are resolved against the server address
            if (!url.startsWith("http")) {
                // For example, "/upload/a.jpg" becomes Config.baseUrl + "/upload/a.jpg". Anything
                // starting with "http", including https, is kept as it is.
                url = Config.baseUrl + url;
            }
            ImageLoader.getInstance().loadDrawable(url, holder.avatar,
                    AppState.imageCache, new ProductImageCallback(this));
        } else {
            // With no URL the default icon is shown, so a recycled row does not keep another
            // product's picture.
            holder.avatar.setImageResource(R.drawable.head_icon);
        }
        holder.nameView.setText(product.name);
        holder.contView.setText(product.content);
        // Rebound on every call, so the listener carries this row's current product and position.
        holder.delView.setOnClickListener(new DeleteClickListener(this, product, position));
        holder.idView.setText(String.valueOf(product.getId()));
        return convertView;
    }
}
