/*
 * Chooses where to go after company info is fetched: a non-empty Session.userId opens MainActivity
 * and finishes the login screen; otherwise a failure toast is shown and the user stays on the
 * login screen.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.Intent;
import android.widget.Toast;

import dorravia.qdliehui.liehuionandroid.config.Session;

/**
 * 用户信息获取结果处理
 * 信息获取成功后跳转主界面
 */
class UserInfoResultRunnable implements Runnable {
    final UserInfoFetchTask task;

    UserInfoResultRunnable(UserInfoFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (Session.userId != null && Session.userId.length() > 0) {
            Intent intent = new Intent(task.activity, MainActivity.class);
            task.activity.startActivity(intent);
            task.activity.finish();
        } else {
            Toast.makeText(task.activity, "获取信息失败", Toast.LENGTH_LONG).show();
        }
    }
}
