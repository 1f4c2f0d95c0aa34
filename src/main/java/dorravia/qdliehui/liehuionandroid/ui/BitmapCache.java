/*
 * An LRU cache of drawables keyed by string whose size is counted in bitmap bytes, so the
 * cacheSize given to the constructor is a byte budget.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

/**
 * 图片缓存
 * 使用LruCache缓存图片Drawable，按位图字节数计算大小
 */
class BitmapCache extends LruCache<String, Drawable> {
    final LoadingActivity activity;

    BitmapCache(LoadingActivity loadingActivity, int cacheSize) {
        super(cacheSize);
        this.activity = loadingActivity;
    }

    /**
     * Each value must be a BitmapDrawable or the cast throws; a 100x100 ARGB_8888 bitmap counts as
     * 40000 bytes.
     */
    protected int getBitmapSize(String key, Drawable value) {
        return ((BitmapDrawable) value).getBitmap().getByteCount();
    }

    @Override
    protected int sizeOf(String key, Drawable value) {
        return getBitmapSize(key, value);
    }
}
