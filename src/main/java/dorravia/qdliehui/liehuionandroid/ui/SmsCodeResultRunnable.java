/*
 * Ends an SMS code request: it dismisses the progress dialog, starts a countdown if a code was
 * stored and toasts resultMessage.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

/**
 * 短信验证码结果处理
 * 主线程中显示结果并启动倒计时
 */
class SmsCodeResultRunnable implements Runnable {
    final SmsCodeRequestTask task;

    SmsCodeResultRunnable(SmsCodeRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // 关闭进度对话框
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        // 获取到验证码时启动倒计时
        if (task.activity.expectedCode != null
                && task.activity.expectedCode.length() > 0) {
            // Duration is countdownSeconds times 1000 ms with one-second ticks; 60 gives 60000 ms
            // and about 60 ticks.
            SmsCountDownTimer timer = new SmsCountDownTimer(this,
                    task.activity.countdownSeconds * 1000, 1000);
            timer.start();
        }
        Toast.makeText(task.activity, task.activity.resultMessage,
                Toast.LENGTH_SHORT).show();
    }
}
