/*
 * Negative-button listener for the product delete dialog. It only dismisses the dialog and starts
 * no request.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.DialogInterface;

class DeleteCancelListener  implements android.content.DialogInterface.OnClickListener {

    final DeleteClickListener outer;


    DeleteCancelListener(DeleteClickListener listener) {
        outer = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
