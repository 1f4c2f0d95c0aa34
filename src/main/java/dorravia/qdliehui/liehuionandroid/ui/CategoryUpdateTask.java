package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

/**
 * 分类修改任务
 * 子线程提交分类新名称，主线程提示结果，成功则关闭页面
 */
class CategoryUpdateTask implements Runnable {
    final CategoryActivity activity;

    CategoryUpdateTask(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateCategory();
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                if ("1".equals(activity.resultMsg)) {
                    activity.resultMsg = "修改成功";
                    activity.finish();
                }
                Toast.makeText(activity, activity.resultMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
