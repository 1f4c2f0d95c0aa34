/*
 * Calls submitFeedback, then posts FeedBackResultRunnable to the activity's handler, so resultCode
 * is read after the submission returns.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 意见提交任务
 * 子线程执行提交请求
 */
class FeedBackSubmitTask implements Runnable {
    final FeedBackActivity activity;

    FeedBackSubmitTask(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.submitFeedback();
        activity.handler.post(new FeedBackResultRunnable(this));
    }
}
