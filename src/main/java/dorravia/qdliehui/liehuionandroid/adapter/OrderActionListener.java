/*
 * Action-button handler for an order row. It stores the tapped row as selectedPosition and then
 * runs the status-update task on a new thread.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.view.View;

class OrderActionListener implements View.OnClickListener {

    final OrderAdapter outer;
    private final int position;

    OrderActionListener(OrderAdapter adapter, int pos) {
        outer = adapter;
        position = pos;
    }

    public void onClick(View v) {
        outer.selectedPosition = position;
        new Thread(outer.statusTask).start();
    }
}
