/*
 * Dialog button listener that only dismisses the dialog it is attached to and takes no other
 * action.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.DialogInterface;

class OrderDialogDismissListener implements DialogInterface.OnClickListener {
    final OrderInfoActivity activity;

    OrderDialogDismissListener(OrderInfoActivity orderInfoActivity) {
        this.activity = orderInfoActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
