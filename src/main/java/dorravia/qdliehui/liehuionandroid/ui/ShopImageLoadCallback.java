/*
 * Image-loader callback for the shop screen that sets the loaded drawable on whichever ImageView
 * the loader hands back, whatever the imageUrl is.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import dorravia.qdliehui.liehuionandroid.image.ImageCallback;

class ShopImageLoadCallback implements ImageCallback {
    final ShopActivity activity;

    ShopImageLoadCallback(ShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(Drawable drawable, ImageView imageView, String imageUrl) {
        imageView.setImageDrawable(drawable);
    }
}
