/*
 * Deletes the app's internal cache directory and, when external storage is mounted, the external
 * one. Each directory's contents are removed depth-first before the directory itself.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheCleaner {
	/**
	 * 
	 * 清除本应用内部缓存
	 * 
	 * 清除外部缓存
	 * 
	 * @param context
	 */

	public static void clearCache(Context context) {

		deleteRecursive(context.getCacheDir());

		// 清除外部缓存
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			deleteRecursive(context.getExternalCacheDir());
		}
	}

	/**
	 * Stops and returns false at the first entry that cannot be deleted, which leaves later
	 * siblings in place. A null file gives false.
	 */
	private static boolean deleteRecursive(File file) {

		if (file != null && file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(file,
						children[i]));
				if (!success) {
					return false;
				}
			}
		}

		return file != null && file.delete();
	}
}
