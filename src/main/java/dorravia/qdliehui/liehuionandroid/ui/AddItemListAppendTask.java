/*
 * Runs on the handler after a further page of products has loaded, appends that page to the shown
 * items and ends the loading state.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

class AddItemListAppendTask implements Runnable {
    final AddItemListMoreLoadTask task;
    private final ArrayList list;

    AddItemListAppendTask(AddItemListMoreLoadTask task, ArrayList itemList) {
        this.task = task;
        list = itemList;
    }

    @Override
    public void run() {
        if (task.activity.loadingDialog != null) {
            task.activity.loadingDialog.dismiss();
        }
        // A null page leaves the list as it is, but finishLoading still runs.
        if (list != null) {
            task.activity.items.addAll(list);
            task.activity.adapter.notifyDataSetChanged();
        }
        task.activity.finishLoading();
    }
}
