/*
 * Calls loadCategories, then posts CategoryRenderRunnable to ItemManageActivity.handler, so rows
 * are built only after loading returns.
 */
package dorravia.qdliehui.liehuionandroid.ui;

/**
 * 分类加载任务
 * 子线程中获取产品分类数据
 */
class CategoryLoadTask implements Runnable {
    final ItemManageActivity activity;

    CategoryLoadTask(ItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadCategories();
        ItemManageActivity.handler.post(new CategoryRenderRunnable(this));
    }
}
