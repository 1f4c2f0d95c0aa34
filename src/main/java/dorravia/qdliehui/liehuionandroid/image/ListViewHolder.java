/*
 * get inflates a new row and stores the holder in the row's tag, or it recovers the holder from a
 * recycled row and updates its position. getView caches child lookups by id. setImageByPath tags
 * the ImageView with its path, so a decode that finishes after the row is recycled does not
 * overwrite the newer image.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dorravia.qdliehui.liehuionandroid.config.AppState;

/**
 * 通用列表ViewHolder
 * 缓存行内控件，并在后台线程按需缩小解码本地图片
 */
public class ListViewHolder {
	/**
	 * Main-looper handler, so decoded bitmaps are set on the UI thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final SparseArray<View> views;
	private final View convertView;
	private final Context context;
	private int position;

	private ListViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.context = context;
		this.position = position;
		this.views = new SparseArray<View>();
		// Inflated against parent for layout params but not attached; the list view attaches the
		// returned row.
		this.convertView = LayoutInflater.from(context).inflate(layoutId,
				parent, false);
		this.convertView.setTag(this);
	}

	public static ListViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		if (convertView == null) {
			return new ListViewHolder(context, parent, layoutId, position);
		}
		// A recycled view must have been created here, or the cast fails.
		ListViewHolder holder = (ListViewHolder) convertView.getTag();
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		// An id with no matching view caches null, so that id is looked up again on every call.
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public ListViewHolder setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
		return this;
	}

	// 加载本地图片：先查内存缓存，否则后台按屏幕宽度的三分之一缩小解码
	public ListViewHolder setImageByPath(int viewId, final String path) {
		final ImageView imageView = (ImageView) getView(viewId);
		// The tag is set before the cache check, so a pending decode for an earlier path sees the
		// mismatch and does nothing.
		imageView.setTag(path);
		// With no shared cache, every call decodes again.
		BitmapDrawable cached = AppState.imageCache == null ? null
				: (BitmapDrawable) AppState.imageCache.get(path);
		if (cached != null) {
			imageView.setImageBitmap(cached.getBitmap());
			return this;
		}
		// For example, a screen 1080 px wide gives a target of 360 px.
		final int reqSize = context.getResources().getDisplayMetrics().widthPixels / 3;
		ImageLoader.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decodeSampled(path, reqSize);
				// If decoding fails, the view keeps whatever image it already had.
				if (bitmap == null) {
					return;
				}
				if (AppState.imageCache != null) {
					// Cached by path, so the next bind for this file skips decoding.
					AppState.imageCache.put(path, new BitmapDrawable(context.getResources(), bitmap));
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 控件已被复用到别的图片时不再设置
						if (path.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
		return this;
	}

	private static Bitmap decodeSampled(String path, int reqSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image size into options and does not allocate pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		if (reqSize > 0) {
			int width = options.outWidth, height = options.outHeight;
			// Halves while both sides stay at or above reqSize. For example, 4000x3000 with
			// reqSize 360 goes to 2000x1500, 1000x750 and then 500x375, giving a sampleSize of 8.
			// A reqSize of zero or less decodes at full size.
			while (width / 2 >= reqSize && height / 2 >= reqSize) {
				width /= 2;
				height /= 2;
				sampleSize *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
