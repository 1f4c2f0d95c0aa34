/*
 * Click handler for a product row's delete control. It opens a confirmation dialog: confirming
 * passes the captured product and row position to DeleteConfirmListener, and cancelling just
 * closes the dialog.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.app.AlertDialog;
import android.view.View;

import dorravia.qdliehui.liehuionandroid.model.Shop;

class DeleteClickListener implements View.OnClickListener {

    private final Shop product;
    private final int position;
    final ProductListAdapter outer;


    DeleteClickListener(ProductListAdapter adapter, Shop product1, int pos) {
        outer = adapter;
        product = product1;
        position = pos;
    }

    public void onClick(View view) {
        // The dialog is built from the adapter's context, which must be able to show dialogs.
        AlertDialog.Builder builder = new AlertDialog.Builder(outer.context);
        builder.setTitle("提示").setMessage("确认删除商品吗?");
        builder.setPositiveButton("确定", new DeleteConfirmListener(this, product, position)).setNegativeButton("取消", new DeleteCancelListener(this)).show();
    }
}
