/*
 * Image-loader callback for the item-edit screen that sets the loaded drawable on the ImageView
 * handed back, ignoring imageUrl.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import dorravia.qdliehui.liehuionandroid.image.ImageCallback;

class UpdateItemImageCallback implements ImageCallback {
    final UpdateItemActivity activity;

    UpdateItemImageCallback(UpdateItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLoaded(Drawable drawable, ImageView imageView, String imageUrl) {
        imageView.setImageDrawable(drawable);
    }
}
