/*
 * Lazily created singleton that resolves an image URL to a drawable through three tiers in order.
 * It checks the passed memory cache, then a file in a fixed external-storage folder named after
 * the URL's last path segment, and finally downloads the image on a five-thread pool. Hits in the
 * first two tiers call the callback synchronously and return the drawable. A download returns null
 * at once, and the callback fires later through ImageHandler. Downloaded images are added to
 * AppState.imageCache and written to disk as PNG for later loads.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import dorravia.qdliehui.liehuionandroid.config.AppState;
import dorravia.qdliehui.liehuionandroid.net.Config;

@SuppressLint("HandlerLeak") public class ImageLoader {
	private static ImageLoader instance;
	private ExecutorService executor = null;

	private ImageLoader() {
	}

	/**
	 * Runs on a pool thread. Fetch errors are only logged, and the stream stays null. A URL that
	 * does not start with "http" is fetched, cached and saved in its Config.baseUrl-prefixed form.
	 */
	final Drawable downloadDrawable(String url) {
		Drawable drawable = null;
		if (url != null) {
			InputStream is = null;
			if (!url.startsWith("http"))
				url = Config.baseUrl + url;
			try {
				is = (InputStream) new URL(url).getContent();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			drawable = Drawable.createFromStream(is, "src");
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			// 写入内存缓存并保存到磁盘
			if (url != null && drawable != null
					&& AppState.imageCache != null) {
				// Storing only when the entry is absent means an already cached URL keeps its
				// first drawable and is not saved again.
				if (AppState.imageCache.get(url) == null) {
					AppState.imageCache.put(url, drawable);
					saveBitmap(url, drawable);
				}
			}
		}
		return drawable;
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	private String getCachePath(String url) {
		// 获取文件名
		String filename = url.substring(url.lastIndexOf("/") + 1);
		String filepath = Environment.getExternalStorageDirectory().getPath()
				+ "/DorraViaOnAndroid/";
		File file = new File(filepath);
		// 目录不存在则创建
		if (!file.exists())
			file.mkdirs();
		return filepath + filename;
	}

	/**
	 * Returns null both for a null URL, where the callback is never called, and when a download is
	 * started. The return value alone cannot tell these two cases apart.
	 */
	public Drawable loadDrawable(final String imageUrl,
			final ImageView imageView, LruCache<String, Drawable> imageCache,
			final ImageCallback callback) {
		Drawable drawable = null;
		if (imageUrl == null) {
			return drawable;
		}

		// 如果缓存中存在，直接使用
		if (imageCache != null && imageCache.get(imageUrl) != null) {
			drawable = imageCache.get(imageUrl);
			if (drawable != null) {
				callback.onImageLoaded(drawable, imageView, imageUrl);
				return drawable;
			}
		}
		// 从磁盘中读取之前缓存过的图片,并加载到缓存中
		File file = new File(getCachePath(imageUrl));
		if (file.exists()) {
			drawable = BitmapDrawable.createFromPath(file.getPath());
			if (drawable != null) {
				if (imageCache != null
						&& imageCache.get(imageUrl) == null) {
					imageCache.put(imageUrl, drawable);
				}
				callback.onImageLoaded(drawable, imageView, imageUrl);
				return drawable;
			}
		}
		// 最后创建线程去下载图片
		final Handler handler = new ImageHandler(this, callback, imageView,
				imageUrl);
		getExecutor().execute(new DownloadTask(this, imageUrl, handler));
		return null;
	}

	/**
	 * Expects a BitmapDrawable. An existing file is left untouched, so the first saved copy stays.
	 * PNG is lossless, so the quality value 100 has no effect.
	 */
	public void saveBitmap(String imageUrl, Drawable drawable) {
		File file = new File(getCachePath(imageUrl));
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (!file.exists()) {
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
				// 不留下写了一半的缓存文件，下次重新保存
				e.printStackTrace();
				// Only an IOException removes the partly written file; a file that cannot be
				// opened is skipped silently.
				file.delete();
			}
		}
	}

	/**
	 * Double-checked creation of the single five-thread pool that all downloads share.
	 */
	public ExecutorService getExecutor() {
		if (executor == null) {
			synchronized (ExecutorService.class) {
				if (executor == null) {
					executor = Executors.newFixedThreadPool(5);
				}
			}
		}
		return executor;
	}
}
