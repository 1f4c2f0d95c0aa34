/*
 * Adapter for picking one picture from a folder. Each item is a file name shown from folder + "/"
 * + name. Tapping an item stores that full path in the static selectedPath and finishes the
 * activity. Because the field is static, the choice outlives the activity.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import java.util.List;

import dorravia.qdliehui.liehuionandroid.R;
import dorravia.qdliehui.liehuionandroid.image.ListViewHolder;
import dorravia.qdliehui.liehuionandroid.image.ViewHolderAdapter;

public class ImagePickerAdapter extends ViewHolderAdapter {

	String folder;
	/**
	 * Empty means nothing has been picked. For example, folder /sdcard/DCIM with item a.jpg
	 * matches only "/sdcard/DCIM/a.jpg".
	 */
	public static String selectedPath = "";
	Activity activity;

	public ImagePickerAdapter(Context ctx, Activity activity, List items,
							  int resId, String path) {
		super(ctx, items, resId);
		folder = path;
		this.activity = activity;
	}

	@Override
	public void bindHolder(ListViewHolder holder, Object item) {
		bindItem(holder, (String) item);
	}

	public void bindItem(ListViewHolder holder, String src) {
		// Placeholders are set first because holders are reused for other items.
		holder.setImageResource(R.id.id_item_image, R.drawable.pictures_no);
		holder.setImageResource(R.id.id_item_select, R.drawable.picture_unselected);
		holder.setImageByPath(R.id.id_item_image, folder + "/" + src);
		ImageView image = (ImageView) holder.getView(R.id.id_item_image);
		ImageView select = (ImageView) holder.getView(R.id.id_item_select);
		// Clears a dimming filter left on a recycled view by a previously selected item.
		image.setColorFilter(null);
		image.setOnClickListener(new ImageSelectListener(this, src));
		// Highlight the currently selected picture
		if (selectedPath.equals(folder + "/" + src)) {
			select.setImageResource(R.drawable.pictures_selected);
			image.setColorFilter(Color.parseColor("#77000000"));
		}
	}

}
