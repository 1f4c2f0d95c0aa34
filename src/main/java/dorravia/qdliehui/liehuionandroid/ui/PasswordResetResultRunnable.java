/*
 * Reports a password reset result. After any progress dialog is dismissed, a resultMessage of "1"
 * shows a success toast and closes the screen, and any other value is shown as the error text.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

/**
 * 密码重置结果处理
 * 根据返回结果显示提示信息
 */
class PasswordResetResultRunnable implements Runnable {
    final PasswordResetTask task;

    PasswordResetResultRunnable(PasswordResetTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        // 返回1表示成功
        if (String.valueOf(1).equals(task.activity.resultMessage)
                || "1".equals(task.activity.resultMessage)) {
            Toast.makeText(task.activity, "找回密码成功，您可以使用新密码登录",
                    Toast.LENGTH_SHORT).show();
            task.activity.finish();
        } else {
            Toast.makeText(task.activity, task.activity.resultMessage,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
