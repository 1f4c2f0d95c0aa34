/*
 * Renders the activity's content as HTML-styled text in contentView. Null content leaves the view
 * unchanged.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.text.Html;

class WebContentDisplayer implements Runnable {
    final WebContentLoadTask task;

    WebContentDisplayer(WebContentLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.content != null) {
            task.activity.contentView.setText(Html.fromHtml(task.activity.content));
        }
    }
}
