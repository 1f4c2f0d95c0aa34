/*
 * Handles the reply to a shop update on the handler's thread. A resultMessage of exactly "1" is
 * success; anything else, null included, takes the failure branch and is shown as the toast text.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

/**
 * 店铺修改结果处理
 * 成功则刷新店铺信息并关闭界面，失败则关闭进度对话框并提示服务器的消息
 */
class SubmitShopInfoResult implements Runnable {
    final SubmitShopInfoTask task;

    SubmitShopInfoResult(SubmitShopInfoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if ("1".equals(task.activity.resultMessage)) {
            Toast.makeText(task.activity, "修改成功", Toast.LENGTH_SHORT).show();
            // 进度对话框由CompanyInfoDismissTask关闭
            new Thread(task.activity.companyInfoTask).start();
        } else {
            if (task.activity.progressDialog != null) {
                task.activity.progressDialog.dismiss();
            }
            Toast.makeText(task.activity, task.activity.resultMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
