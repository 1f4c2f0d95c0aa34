/*
 * Image-loader callback that puts the loaded drawable into the ImageView passed back with it. The
 * imageUrl argument plays no part in what it does.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import dorravia.qdliehui.liehuionandroid.image.ImageCallback;

class ShopImageCallback2 implements ImageCallback {
    final ShopViewUpdater updater;

    ShopImageCallback2(ShopViewUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onImageLoaded(Drawable drawable, ImageView imageView, String imageUrl) {
        imageView.setImageDrawable(drawable);
    }
}
