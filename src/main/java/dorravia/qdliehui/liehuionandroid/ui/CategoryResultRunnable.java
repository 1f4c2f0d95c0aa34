/*
 * A resultMsg of "1" counts as success: it is replaced by the success text and the activity
 * finishes. Any other value is shown as it is.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

/**
 * 分类提交结果处理
 * 关闭进度框并提示结果，成功则关闭页面
 */
class CategoryResultRunnable implements Runnable {
    final CategoryActivity activity;
    private final String successText;

    CategoryResultRunnable(CategoryActivity activity, String successText) {
        this.activity = activity;
        this.successText = successText;
    }

    @Override
    public void run() {
        // The dialog may never have been created, so it is dismissed only if present.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if ("1".equals(activity.resultMsg)) {
            activity.resultMsg = successText;
            activity.finish();
        }
        Toast.makeText(activity, activity.resultMsg, Toast.LENGTH_SHORT).show();
    }
}
