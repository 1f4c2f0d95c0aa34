/*
 * Caches the six text views of an order row, so OrderAdapter can rebind recycled rows without
 * repeated lookups.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.widget.TextView;

class OrderViewHolder {
    TextView orderIdView;

    TextView countView;

    TextView opView;

    TextView priceView;

    TextView statusView;

    TextView timeView;

    final OrderAdapter outer;

    OrderViewHolder(OrderAdapter adapter) {
        outer = adapter;
    }
}
