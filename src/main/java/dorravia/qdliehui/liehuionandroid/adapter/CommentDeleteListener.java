/*
 * Dialog-button listener that deletes a comment. On click it stores the row position, places a
 * request URL built from the comment id in resultMsg, and starts the shared deleteTask on a new
 * thread.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.content.DialogInterface;

import dorravia.qdliehui.liehuionandroid.model.Comment;

class CommentDeleteListener implements android.content.DialogInterface.OnClickListener {

    final CommentHolder outer;
    private final int position;
    private final Comment comment;


    CommentDeleteListener(CommentHolder listener, int pos, Comment comment1) {
        outer = listener;
        position = pos;
        comment = comment1;
    }

    public void onClick(DialogInterface dialog, int which) {
        // These fields are shared with the task, so they must be set before the thread starts.
        outer.outer.deletePosition = position;
        outer.outer.resultMsg = "http://shop.example/?index&mod=appapi&apikey=YOUR_API_KEY&apitype=delshoppinglun&&id="
                + comment.getId();
        new Thread(outer.outer.deleteTask).start();
        dialog.dismiss();
    }
}
