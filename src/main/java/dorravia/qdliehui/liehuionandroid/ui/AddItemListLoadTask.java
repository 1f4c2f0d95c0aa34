/*
 * Fetches the first product page (page 0) through loadProducts, then posts AddItemListUpdateTask
 * to the shared static handler, which replaces the shown list.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import java.util.ArrayList;

class AddItemListLoadTask implements Runnable {
    final AddItemManageActivity activity;

    AddItemListLoadTask(AddItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList itemList = activity.loadProducts(0);
        AddItemManageActivity.handler.post(new AddItemListUpdateTask(this, itemList));
    }
}
