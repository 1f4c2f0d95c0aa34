/*
 * Reports a feedback submission: resultCode 1 closes the activity with a thank-you toast, and any
 * other code keeps it open with a network-failure toast.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

/**
 * 意见提交结果处理
 * 关闭进度对话框并显示结果提示
 */
class FeedBackResultRunnable implements Runnable {
    final FeedBackSubmitTask submitTask;

    FeedBackResultRunnable(FeedBackSubmitTask task) {
        this.submitTask = task;
    }

    @Override
    public void run() {
        // Dismissed without a null check, so progressDialog must be set before the submit task
        // runs.
        submitTask.activity.progressDialog.dismiss();

        if (submitTask.activity.resultCode == 1) {
            submitTask.activity.finish();
            Toast.makeText(submitTask.activity, "意见提交成功，我们会参考您的宝贵意见进行改进，谢谢您的支持",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(submitTask.activity, "意见提交失败，可能是网络问题", Toast.LENGTH_LONG).show();
        }
    }
}
