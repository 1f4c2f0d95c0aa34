/*
 * Locks the get-code button while the user waits to resend. Each tick shows countdownSeconds,
 * greys out and disables the button, then decrements the counter. On finish it restores the text,
 * click listener and cyan background, and resets the counter to 60 for the next request. The label
 * follows the counter, not millisUntilFinished.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.Color;
import android.os.CountDownTimer;

import dorravia.qdliehui.liehuionandroid.R;

/**
 * 短信验证码倒计时
 * 倒计时期间禁止再次获取，结束后重置为60秒
 */
class SmsCountDownTimer extends CountDownTimer {
    final SmsCodeResultRunnable resultRunnable;

    SmsCountDownTimer(SmsCodeResultRunnable resultRunnable, long millisInFuture,
                      long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void onFinish() {
        // 倒计时结束，恢复可操作状态
        resultRunnable.task.activity.getCodeButton.setText("获取验证码");
        resultRunnable.task.activity.getCodeButton.setClickable(true);
        resultRunnable.task.activity.getCodeButton
                .setOnClickListener(resultRunnable.task.activity);
        resultRunnable.task.activity.getCodeButton
                .setBackgroundResource(R.drawable.rectanglecirnostroke_cyan);
        // Reset here because onTick decremented the shared counter; without it the next countdown
        // would start from a lower value.
        resultRunnable.task.activity.countdownSeconds = 60;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 倒计时进行中，显示剩余秒数并灰化按钮
        resultRunnable.task.activity.getCodeButton.setText(
                resultRunnable.task.activity.countdownSeconds + "秒后可再次获取");
        resultRunnable.task.activity.getCodeButton
                .setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
        resultRunnable.task.activity.getCodeButton
                .setBackgroundResource(R.drawable.rectanglecirnostroke_gray);
        resultRunnable.task.activity.getCodeButton.setClickable(false);
        // Decremented after display: starting from 60, the first tick shows 60.
        resultRunnable.task.activity.countdownSeconds--;
    }
}
