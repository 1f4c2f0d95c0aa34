/*
 * Receiver for a loaded drawable, together with the view and URL it was requested for.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface ImageCallback {
	void onImageLoaded(Drawable drawable, ImageView imageView, String imageUrl);
}
