/*
 * Sends the blocking delete request, then posts CommentDeleteResultTask to the adapter's handler
 * to apply its result.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

class CommentDeleteTask
        implements Runnable {

    final CommentAdapter outer;

    CommentDeleteTask(CommentAdapter adapter) {
        outer = adapter;
    }

    public void run() {
        outer.deleteComment();
        outer.handler.post(new CommentDeleteResultTask(this));
    }
}
