/*
 * updateCategory blocks on the worker thread and leaves its outcome in resultMsg. The posted
 * CategoryResultRunnable reads it along with the update success text.
 */
package dorravia.qdliehui.liehuionandroid.ui;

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
        activity.handler.post(new CategoryResultRunnable(activity, "修改成功"));
    }
}
