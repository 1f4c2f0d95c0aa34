/*
 * Callback given to ImageLoader for each comment avatar. It sets the loaded drawable on the
 * ImageView the loader passes back with it.
 */
package dorravia.qdliehui.liehuionandroid.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import dorravia.qdliehui.liehuionandroid.image.ImageCallback;

class CommentImageCallback
        implements ImageCallback {

    final CommentAdapter outer;

    CommentImageCallback(CommentAdapter adapter) {
        outer = adapter;
    }

    @Override
    public void onImageLoaded(Drawable drawable, ImageView imageView,
                              String imageUrl) {
        imageView.setImageDrawable(drawable);
    }
}
