/*
 * Runnable that calls the login activity's bindChannel, so the binding can be started on its own
 * thread.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 推送绑定任务
 * 执行推送绑定
 */
class LoginInitRunnable implements Runnable {
    final LoginActivity activity;

    LoginInitRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bindChannel();
    }
}
