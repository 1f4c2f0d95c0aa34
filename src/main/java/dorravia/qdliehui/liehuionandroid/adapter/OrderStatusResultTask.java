/*
 * Main-thread step that runs after updateStatus. On a "1" reply it moves the selected order's
 * local status to the value that was sent, shows a toast and invalidates the list. Otherwise it
 * shows the reply text.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.widget.Toast;

import dorravia.qdliehui.liehuionandroid.model.Order;

class OrderStatusResultTask
        implements Runnable {

    final OrderStatusTask outer;

    OrderStatusResultTask(OrderStatusTask task) {
        outer = task;
    }

    public void run() {
        if ("1".equals(outer.outer.result)) {
            // This matches updateStatus: 1 and 8 become 2, 2 becomes 3, and 4 becomes 5; other
            // statuses stay unchanged. selectedPosition must still point to the row that was sent.
            switch (((Order) outer.outer.items.get(outer.outer.selectedPosition)).status) {
                case 1:
                    ((Order) outer.outer.items.get(outer.outer.selectedPosition)).status = 2;
                    break;

                case 2:
                    ((Order) outer.outer.items.get(outer.outer.selectedPosition)).status = 3;
                    break;

                case 4:
                    ((Order) outer.outer.items.get(outer.outer.selectedPosition)).status = 5;
                    break;

                case 8:
                    ((Order) outer.outer.items.get(outer.outer.selectedPosition)).status = 2;
                    break;
            }
            Toast.makeText(outer.outer.context, "操作成功", Toast.LENGTH_SHORT).show();
            outer.outer.notifyDataSetInvalidated();
        } else {
            Toast.makeText(outer.outer.context, outer.outer.result, Toast.LENGTH_SHORT).show();
        }
    }
}
