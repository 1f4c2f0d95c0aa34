package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import dorravia.qdliehui.liehuionandroid.image.ImageCallback;

/**
 * Sets the loaded drawable on the ImageView the loader passes in.
 */
class ShopUpdaterImageCallback implements ImageCallback {
    final ShopViewUpdater updater;

    ShopUpdaterImageCallback(ShopViewUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onImageLoaded(Drawable drawable, ImageView imageView, String imageUrl) {
        imageView.setImageDrawable(drawable);
    }
}
