/*
 * Applies a category delete result: on "1" it replaces the server code with a success text,
 * empties the list view and its data and starts a reload. The message is shown as a toast on
 * either outcome.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

/**
 * 分类删除结果处理
 * 主线程中更新列表UI并重新拉取数据
 */
class CategoryDeleteResultRunnable implements Runnable {
    final CategoryDeleteTask task;

    CategoryDeleteResultRunnable(CategoryDeleteTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        if ("1".equals(task.activity.message)) {
            task.activity.message = "删除成功";
            task.activity.listLayout.removeAllViews();
            task.activity.categories.clear();
            // scrollTop is rebuilt from zero as the rows are rendered again, so it must be reset
            // before the reload.
            task.activity.scrollTop = 0;
            // 重新拉取分类数据
            new Thread(task.activity.loadCategoriesRunnable).start();
        }
        Toast.makeText(task.activity, task.activity.message,
                Toast.LENGTH_SHORT).show();
    }
}
