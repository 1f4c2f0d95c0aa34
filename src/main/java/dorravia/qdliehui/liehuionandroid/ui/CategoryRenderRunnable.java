/*
 * Builds the category list from the activity's categories after a load. Each entry inflates one
 * category_item row and fills in its name and product count. Its id and name go into categoryIds
 * and categoryNames, the activity becomes the click listener for the row and its edit button, and
 * the row is appended to listLayout. scrollTop adds up row heights, so each edit button carries
 * its row's vertical offset.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.model.Product;

/**
 * 分类列表渲染
 * 主线程中动态创建分类列表视图
 */
class CategoryRenderRunnable implements Runnable {
    final CategoryLoadTask task;

    CategoryRenderRunnable(CategoryLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismiss();
        }

        // 有分类数据时清除旧的分类名称和ID列表
        if (task.activity.categories != null && task.activity.categories.size() > 0) {
            task.activity.categoryNames.clear();
            task.activity.categoryIds.clear();
        }

        // 遍历分类数据，动态创建分类行视图
        for (int i = 0; i < task.activity.categories.size(); i++) {
            Product productCategory = (Product) task.activity.categories.get(i);
            View itemView = task.activity.layoutInflater.inflate(
                    R.layout.category_item, null);
            LinearLayout categoryLayout = (LinearLayout) itemView
                    .findViewById(R.id.cate);
            LinearLayout titleLayout = (LinearLayout) itemView
                    .findViewById(R.id.title);
            TextView nameText = (TextView) itemView
                    .findViewById(R.id.cate_name);
            TextView countText = (TextView) itemView
                    .findViewById(R.id.count);
            TextView editText = (TextView) itemView
                    .findViewById(R.id.cate_edit);

            categoryLayout.setTag("" + productCategory.getId());
            // 只有第一行显示标题
            if (i <= 0) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            // Ids and names are appended in row order, which keeps the two lists index-aligned for
            // lookups such as the category match after an item is added.
            task.activity.categoryIds.add(productCategory.getId());
            categoryLayout.setOnClickListener(task.activity);
            nameText.setText(productCategory.name);
            task.activity.categoryNames.add(productCategory.name);
            countText.setText(productCategory.quantity + "个商品");
            editText.setTag(R.string.cid, productCategory.getId() + "");
            // Stored before this row's height is added, so it is the row's top: rows 120 and 80 px
            // tall give tags 0 and 120, and a third row gets 200.
            editText.setTag(R.string.topy, task.activity.scrollTop);

            // An unspecified measure yields the row's natural height before it is attached to the
            // layout.
            itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            task.activity.scrollTop += itemView.getMeasuredHeight();

            editText.setOnClickListener(task.activity);
            task.activity.listLayout.addView(itemView);
        }
    }
}
