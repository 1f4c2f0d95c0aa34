/*
 * Process-wide flags, preferences handles, location values and the image cache, all held in static
 * fields that other code reads and writes directly. reset only empties the in-memory image cache
 * and leaves every other field as it is.
 */
package dorravia.qdliehui.liehuionandroid.config;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

public class AppState {
	public static boolean cityLocated = false;
	public static boolean hasUpdate = false;
	// 第一次运行App
	public static boolean firstRun = false;
	// Session Management
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor preferencesEditor;
	public static boolean productAdded = false;
	public static boolean loggedIn;
	public static String mapAddress, channelId, printerAddress;
	public static double longitude, latitude, lastLongitude = -1,
			lastLatitude = -1;
	/**
	 * While this is null, ImageLoader.downloadDrawable skips both the memory cache write and the
	 * disk save.
	 */
	public static LruCache<String, Drawable> imageCache;

	// 清空内存中的图片缓存
	public static void reset() {
		if (imageCache != null) {
			imageCache.evictAll();
		}
	}
}
