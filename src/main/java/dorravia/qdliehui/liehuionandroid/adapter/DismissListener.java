package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.DialogInterface;

class DismissListener implements android.content.DialogInterface.OnClickListener {

    final CommentDeleteClickListener outer;

    DismissListener(CommentDeleteClickListener listener) {
        outer = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
