/*
 * Puts the text of the tapped category into the item-edit screen's categoryNameView and closes the
 * category popup when one is set.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.view.View;
import android.widget.AdapterView;

class UpdateItemCategorySelectListener implements AdapterView.OnItemClickListener {
    final UpdateItemActivity activity;

    UpdateItemCategorySelectListener(UpdateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.categoryNameView.setText(parent.getItemAtPosition(position).toString());
        // A null popup is skipped, so the text still changes when no popup is set.
        if (activity.categoryPopup != null) {
            activity.categoryPopup.dismiss();
        }
    }
}
