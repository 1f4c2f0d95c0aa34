/*
 * Pool job that fetches one URL's drawable through ImageLoader and posts it as a what-0 message,
 * possibly null, to the handler. The result is then delivered on that handler's thread.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.graphics.drawable.Drawable;
import android.os.Handler;

class DownloadTask implements Runnable {
	final ImageLoader loader;
	private final String url;
	private final Handler handler;

	DownloadTask(ImageLoader loader, String url, Handler handler) {
		this.loader = loader;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		Drawable drawable = loader.downloadDrawable(url);
		handler.sendMessage(handler.obtainMessage(0, drawable));
	}
}
