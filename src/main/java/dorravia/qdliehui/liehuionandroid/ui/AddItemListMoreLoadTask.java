/*
 * Fetches the product page that the activity's page field names, then posts AddItemListAppendTask
 * to the static handler to add it to the shown list.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

class AddItemListMoreLoadTask implements Runnable {
    final AddItemManageActivity activity;

    AddItemListMoreLoadTask(AddItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList itemList = activity.loadProducts(activity.page);
        AddItemManageActivity.handler.post(new AddItemListAppendTask(this, itemList));
    }
}
