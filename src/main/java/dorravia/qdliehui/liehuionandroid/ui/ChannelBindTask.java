package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 推送绑定任务
 * 执行推送绑定
 */
class ChannelBindTask implements Runnable {
    final LoginActivity activity;

    ChannelBindTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bindChannel();
    }
}
