/*
 * Opens OrderInfoActivity for a tapped order row and passes the order's number as the "oid" extra.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import dorravia.qdliehui.liehuionandroid.model.Order;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrderManageActivity activity;

    OrderItemClickListener(OrderManageActivity orderManageActivity) {
        this.activity = orderManageActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row is read back through the AdapterView, which maps the position onto its adapter's
        // items; a row that is not an Order fails the cast.
        Order order = (Order) adapterView.getItemAtPosition(position);
        Intent intent = new Intent(this.activity, OrderInfoActivity.class);
        intent.putExtra("oid", order.getNumber());
        this.activity.startActivity(intent);
    }
}
