/*
 * Shows the login outcome by dismissing the progress dialog and toasting the activity's message.
 * When Session.userStatus is positive it binds the push channel on a new thread if a channel id
 * exists. It then starts push work with the api_key value from MetaDataUtil and starts fetching
 * company info on another thread.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.config.Session;
import dorravia.qdliehui.liehuionandroid.push.MetaDataUtil;

/**
 * 登录结果处理
 * 关闭进度对话框，显示提示信息，初始化推送
 */
class LoginResultRunnable implements Runnable {
    final LoginTask task;

    LoginResultRunnable(LoginTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }

        Toast.makeText(task.activity, task.activity.message,
                Toast.LENGTH_LONG).show();
        if (Session.userStatus > 0) {
            // 初始化百度推送
            if (AppState.channelId != null) {
                new Thread(task.activity.bindChannelRunnable).start();
            }
            PushManager.startWork(
                    task.activity.getApplicationContext(),
                    0,
                    MetaDataUtil.readMetaData(task.activity, "api_key"));
            new Thread(task.activity.companyInfoRunnable).start();
        }
    }
}
