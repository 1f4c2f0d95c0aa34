/*
 * Per-request handler made by ImageLoader that carries the target view, URL and callback. When
 * DownloadTask posts its message, it hands the message's drawable to the callback. The handler is
 * bound to the looper of the thread that created it.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageHandler extends Handler {
	final ImageLoader loader;
	private final ImageCallback callback;
	private final String url;
	private final ImageView imageView;

	ImageHandler(ImageLoader loader, ImageCallback callback,
			ImageView imageView, String url) {
		this.loader = loader;
		this.callback = callback;
		this.imageView = imageView;
		this.url = url;
	}

	@Override
	public void handleMessage(Message message) {
		Drawable drawable = (Drawable) message.obj;
		callback.onImageLoaded(drawable, imageView, url);
	}
}
