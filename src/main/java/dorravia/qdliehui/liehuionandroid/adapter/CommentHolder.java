/*
 * Click listener for a row's delete view. It asks for confirmation in a dialog built on the
 * adapter's context. Confirming passes this row's position and comment to CommentDeleteListener,
 * and cancelling goes to DismissListener.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.app.AlertDialog;
import android.view.View;

import dorravia.qdliehui.liehuionandroid.model.Comment;

class CommentHolder implements View.OnClickListener {

    private final Comment comment;
    private final int position;
    final CommentAdapter outer;


    CommentHolder(CommentAdapter adapter, Comment comment1, int pos) {
        outer = adapter;
        comment = comment1;
        position = pos;
    }

    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(outer.context);
        builder.setTitle("提示").setMessage("确认删除评论吗?");
        builder.setPositiveButton("确定", new CommentDeleteListener(this, position, comment)).setNegativeButton("取消", new DismissListener(this)).show();
    }
}
