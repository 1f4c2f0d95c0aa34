/*
 * Calls login, then posts LoginResultRunnable to the activity's handler, so the outcome is shown
 * after the request returns.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 登录任务
 * 子线程执行登录请求
 */
class LoginTask implements Runnable {
    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.login();
        activity.handler.post(new LoginResultRunnable(this));
    }
}
