/*
 * Main-thread step that runs after loadTask. A result of "1" removes the row at the adapter's
 * position, refreshes the list and shows a success toast. Any other result is shown as the toast
 * text.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.widget.Toast;

class OrderLoadResultTask
        implements Runnable {

    final OrderLoadTask outer;

    OrderLoadResultTask(OrderLoadTask task) {
        outer = task;
    }

    public void run() {
        if ("1".equals(outer.outer.result)) {
            outer.outer.items.remove(outer.outer.position);
            outer.outer.notifyDataSetChanged();
            Toast.makeText(outer.outer.context, "删除成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(outer.outer.context, outer.outer.result, Toast.LENGTH_SHORT).show();
        }
    }
}
