/*
 * Caches a product row's image and six text views, so ProductListAdapter can rebind recycled rows
 * without findViewById.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProductViewHolder {
    ImageView avatar;

    TextView nameView;

    TextView idView;

    TextView delView;

    TextView contView;

    TextView priceView;

    TextView vipPriceView;

    final ProductListAdapter outer;

    ProductViewHolder(ProductListAdapter adapter) {
        outer = adapter;
    }
}
