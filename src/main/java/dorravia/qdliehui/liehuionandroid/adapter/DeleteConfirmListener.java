/*
 * Confirm-button listener for deleting a product. It writes the product id and row position into
 * the adapter's shared fields and then starts deleteTask on a worker thread.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.DialogInterface;

import dorravia.qdliehui.liehuionandroid.model.Shop;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

    private final Shop product;
    private final int position;
    final DeleteClickListener outer;


    DeleteConfirmListener(DeleteClickListener listener, Shop product1, int pos) {
        outer = listener;
        product = product1;
        position = pos;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Both fields must be set before the thread starts, because the delete request and its
        // result step read them.
        outer.outer.productId = "" + product.getId();
        outer.outer.selectedIndex = position;
        new Thread(outer.outer.deleteTask).start();
        dialog.dismiss();
    }
}
