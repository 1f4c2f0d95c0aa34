/*
 * Applies the result of an add-item request, which it reads from the activity's rs field, and
 * touches views, so it has to run on the UI thread. It dismisses any progress dialog and
 * re-enables the submit button. On "1" it sets AppState.productAdded, clears the form and restores
 * the category label. Any other value becomes the toast text.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.widget.Toast;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.config.AppState;

/**
 * 添加商品结果处理
 * 关闭进度对话框，成功则清空输入框
 */
class AddItemResultRunnable implements Runnable {
    final AddItemTask task;

    AddItemResultRunnable(AddItemTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }
        // Submit is re-enabled on both outcomes so the user can retry after a failure.
        task.activity.tvSubmit.setEnabled(true);
        if ("1".equals(task.activity.rs)) {
            Toast.makeText(task.activity, "添加成功", Toast.LENGTH_SHORT).show();
            AppState.productAdded = true;

            // 清空所有输入字段
            task.activity.ivAvatar.setImageResource(R.drawable.item_default);
            task.activity.itemName.setText("");
            task.activity.itemPrice.setText("");
            task.activity.itemAmount.setText("");
            task.activity.itemInduce.setText("");
            task.activity.itemPricec.setText("");
            task.activity.itemDanwei.setText("");

            // 匹配当前分类名称
            task.activity.tvCategory.setText("");
            // Picks the name whose id, turned to a string, equals the "cate" intent extra, so
            // categoryIds and categoryNames must stay index-aligned. With no match the label stays
            // empty, and with several matches the last one wins.
            for (int i = 0; i < task.activity.categoryIds.size(); i++) {
                if (("" + task.activity.categoryIds.get(i))
                        .equals(task.activity.getIntent().getStringExtra("cate"))) {
                    task.activity.tvCategory.setText(
                            (CharSequence) task.activity.categoryNames.get(i));
                }
            }
        } else {
            Toast.makeText(task.activity, task.activity.rs,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
