/*
 * Calls deleteCategory, then posts CategoryDeleteResultRunnable to ItemManageActivity.handler, so
 * the result is read only after the call returns.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 分类删除任务
 * 子线程执行删除服务器请求
 */
class CategoryDeleteTask implements Runnable {
    final ItemManageActivity activity;

    CategoryDeleteTask(ItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.deleteCategory();
        ItemManageActivity.handler.post(new CategoryDeleteResultRunnable(this));
    }
}
