package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

/**
 * 分类创建任务
 * 子线程提交新分类，主线程提示结果，成功则关闭页面
 */
class CategoryCreateTask implements Runnable {
    final CategoryActivity activity;

    CategoryCreateTask(CategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.createCategory();
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                if ("1".equals(activity.resultMsg)) {
                    activity.resultMsg = "创建成功";
                    activity.finish();
                }
                Toast.makeText(activity, activity.resultMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
