/*
 * Calls fetchCompanyInfo, then posts UserInfoResultRunnable to the activity's handler, which
 * checks Session.userId afterwards.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 用户信息获取任务
 * 子线程拉取商户信息
 */
class UserInfoFetchTask implements Runnable {
    final LoginActivity activity;

    UserInfoFetchTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.fetchCompanyInfo();
        activity.handler.post(new UserInfoResultRunnable(this));
    }
}
