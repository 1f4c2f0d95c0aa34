/*
 * Image-load callback that puts the loaded drawable into the ImageView handed over with it, so the
 * image lands in whichever view the loader names.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import dorravia.qdliehui.liehuionandroid.image.ImageCallback;

class ShopImageCallback implements ImageCallback {
final ChangeShopActivity activity;
	
	ShopImageCallback(ChangeShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onImageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl) {
		imageView.setImageDrawable(imageDrawable);
	}
}
