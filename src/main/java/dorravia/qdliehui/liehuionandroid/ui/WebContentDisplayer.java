package dorravia.qdliehui.liehuionandroid.ui;

import android.text.Html;
import android.text.Spanned;

/**
 * Shows the fetched content as HTML; when content is null the view is left unchanged.
 */
class WebContentDisplayer implements Runnable {
    final WebContentLoadTask task;

    WebContentDisplayer(WebContentLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.content != null) {
            Spanned spannedHtml = Html.fromHtml(task.activity.content);
            task.activity.contentView.setText(spannedHtml);
        }
    }
}
