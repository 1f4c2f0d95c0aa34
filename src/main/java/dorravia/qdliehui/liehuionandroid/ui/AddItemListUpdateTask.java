/*
 * Runs on the handler after the first page loads. It swaps a fresh ProductListAdapter into the
 * list view, dismisses the loading dialog and ends the loading state.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.adapter.ProductListAdapter;

class AddItemListUpdateTask implements Runnable {
    final AddItemListLoadTask task;
    private final ArrayList list;

    AddItemListUpdateTask(AddItemListLoadTask task, ArrayList itemList) {
        this.task = task;
        list = itemList;
    }

    @Override
    public void run() {
        if (task.activity.loadingDialog != null) {
            task.activity.loadingDialog.dismiss();
        }
        // A loaded list becomes the activity's items. A null result sets an adapter over a new
        // empty list but leaves items holding whatever it held before.
        if (list != null) {
            task.activity.items = list;
            task.activity.adapter = new ProductListAdapter(task.activity, R.layout.item_item, task.activity.items);
            task.activity.itemsList.setAdapter(task.activity.adapter);
        } else {
            task.activity.adapter = new ProductListAdapter(task.activity, R.layout.item_item, new ArrayList<>());
            task.activity.itemsList.setAdapter(task.activity.adapter);
        }
        // The list view is forced to redraw from the new adapter only when all three references
        // are set.
        if (task.activity.adapter != null && task.activity.items != null && task.activity.itemsList != null) {
            task.activity.adapter.notifyDataSetInvalidated();
            task.activity.itemsList.invalidate();
        }
        task.activity.finishLoading();
    }
}
