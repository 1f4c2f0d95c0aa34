/*
 * Dialog-button listener tied to a comment holder. It only dismisses the dialog.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {

    final CommentHolder outer;

    DismissListener(CommentHolder listener) {
        outer = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
