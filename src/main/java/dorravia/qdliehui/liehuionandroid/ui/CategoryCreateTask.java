/*
 * createCategory blocks on the worker thread and leaves its outcome in resultMsg. The posted
 * CategoryResultRunnable reads it along with the create success text.
 */
package dorravia.qdliehui.liehuionandroid.ui;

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
        activity.handler.post(new CategoryResultRunnable(activity, "创建成功"));
    }
}
