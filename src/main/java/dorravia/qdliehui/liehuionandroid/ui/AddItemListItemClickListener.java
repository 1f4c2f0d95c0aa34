/*
 * Opens the item-edit screen for the tapped product, passing that product's fields and the manage
 * screen's category arrays as intent extras.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import dorravia.qdliehui.liehuionandroid.model.Shop;

class AddItemListItemClickListener implements AdapterView.OnItemClickListener {
    final AddItemManageActivity activity;

    AddItemListItemClickListener(AddItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, UpdateItemActivity.class);
        // The id is turned into a String by concatenation, while the other fields keep their own
        // types. Every item in the list must be a Shop, or the cast throws.
        intent.putExtra("id", "" + ((Shop) parent.getItemAtPosition(position)).getId());
        // UpdateItemActivity reads these with the same keys.
        intent.putExtra("name", ((Shop) parent.getItemAtPosition(position)).name);
        intent.putExtra("avatar", ((Shop) parent.getItemAtPosition(position)).imageUrl);
        intent.putExtra("cate", ((Shop) parent.getItemAtPosition(position)).category);
        intent.putExtra("cont", ((Shop) parent.getItemAtPosition(position)).content);
        intent.putExtra("count", ((Shop) parent.getItemAtPosition(position)).count);
        intent.putExtra("price", ((Shop) parent.getItemAtPosition(position)).price);
        intent.putExtra("danwei", ((Shop) parent.getItemAtPosition(position)).unit);
        intent.putExtra("vip_price", ((Shop) parent.getItemAtPosition(position)).vipPrice);
        // cates and catenames come from the activity, not from the tapped item, so they are the
        // same for every row.
        intent.putExtra("cates", activity.cates);
        intent.putExtra("catenames", activity.cateNames);
        activity.startActivity(intent);
    }
}
