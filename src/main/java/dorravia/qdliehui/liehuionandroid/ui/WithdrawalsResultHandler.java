/*
 * Closes the progress dialog after a withdrawal request. On result "1" it closes the screen with a
 * long toast saying the request awaits review; otherwise it shows resultMsg.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

class WithdrawalsResultHandler implements Runnable {
    final WithdrawalsLoadTask task;

    WithdrawalsResultHandler(WithdrawalsLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        if ("1".equals(task.activity.resultMsg)) {
            task.activity.finish();
            Toast.makeText(task.activity, "申请提交成功，工作人员将会尽快审核，请您耐心等待", Toast.LENGTH_LONG).show();
        } else {
            // Concatenating with "" makes a null resultMsg show as the text "null".
            Toast.makeText(task.activity, "" + task.activity.resultMsg, Toast.LENGTH_LONG).show();
        }
    }
}
