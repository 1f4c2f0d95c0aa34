package dorravia.qdliehui.liehuionandroid.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import dorravia.qdliehui.liehuionandroid.model.Shop;

/**
 * Opens UpdateItemActivity for the clicked product, with the category lists.
 */
class AddItemListItemClickListener implements AdapterView.OnItemClickListener {
    final AddItemManageActivity activity;

    AddItemListItemClickListener(AddItemManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, UpdateItemActivity.class);
        intent.putExtra("id", "" + ((Shop) parent.getItemAtPosition(position)).getId());
        // Extra keys do not match the Shop fields: "name" takes image, "avatar" spec, "cate" name,
        // "cont" address. UpdateItemActivity must read them with these same keys.
        intent.putExtra("name", ((Shop) parent.getItemAtPosition(position)).image);
        intent.putExtra("avatar", ((Shop) parent.getItemAtPosition(position)).spec);
        intent.putExtra("cate", ((Shop) parent.getItemAtPosition(position)).name);
        intent.putExtra("cont", ((Shop) parent.getItemAtPosition(position)).address);
        intent.putExtra("count", ((Shop) parent.getItemAtPosition(position)).count);
        // "price" carries latitude, and "vip_price" longitude.
        intent.putExtra("price", ((Shop) parent.getItemAtPosition(position)).latitude);
        intent.putExtra("danwei", ((Shop) parent.getItemAtPosition(position)).phone);
        intent.putExtra("vip_price", ((Shop) parent.getItemAtPosition(position)).longitude);
        intent.putExtra("cates", activity.cates);
        intent.putExtra("catenames", activity.cateNames);
        activity.startActivity(intent);
    }
}
