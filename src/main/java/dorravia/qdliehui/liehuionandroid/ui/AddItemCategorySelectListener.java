/*
 * Copies the text of the tapped category entry into the add-item screen's tvCategory field, then
 * closes the category popup if one exists.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;
import android.widget.AdapterView;

class AddItemCategorySelectListener implements AdapterView.OnItemClickListener {
    final AddItemActivity activity;

    AddItemCategorySelectListener(AddItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.tvCategory.setText(parent.getItemAtPosition(position).toString());
        // A null popup is skipped, so a pick still updates the text when no popup is set.
        if (activity.categoryPop != null) {
            activity.categoryPop.dismiss();
        }
    }
}
