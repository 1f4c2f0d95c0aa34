/*
 * Calls resetPassword, then posts PasswordResetResultRunnable to the activity's handler, so
 * resultMessage is read after the request returns.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 密码重置任务
 * 子线程执行密码修改请求
 */
class PasswordResetTask implements Runnable {
    final FindPwdActivity2 activity;

    PasswordResetTask(FindPwdActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetPassword();
        activity.handler.post(new PasswordResetResultRunnable(this));
    }
}
