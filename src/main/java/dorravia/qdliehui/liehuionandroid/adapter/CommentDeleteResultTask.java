/*
 * Applies a finished delete on the adapter's handler. A msg of "1" removes the row at
 * deletePosition, refreshes the list and shows a success text; any other msg is shown as it is.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.widget.Toast;

class CommentDeleteResultTask
        implements Runnable {

    final CommentDeleteTask outer;

    CommentDeleteResultTask(CommentDeleteTask task) {
        outer = task;
    }

    public void run() {
        if ("1".equals(outer.outer.resultMsg)) {
            outer.outer.items.remove(outer.outer.deletePosition);
            outer.outer.notifyDataSetChanged();
            outer.outer.resultMsg = "删除成功";
        }
        Toast.makeText(outer.outer.context, outer.outer.resultMsg, Toast.LENGTH_SHORT).show();
    }
}
