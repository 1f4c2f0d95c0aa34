/*
 * Calls fetchContent, then posts WebContentDisplayer to the activity's handler to show the result.
 */
package dorravia.qdliehui.liehuionandroid.ui;

class WebContentLoadTask implements Runnable {
    final WebActivity activity;

    WebContentLoadTask(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchContent();
        activity.handler.post(new WebContentDisplayer(this));
    }
}
