/*
 * Writes image bytes to a file and returns the file's full path, or "" on any failure. saveBitmap
 * first encodes the bitmap as JPEG at quality 100. Without a parent folder, files go to a per-day
 * folder under external storage.
 */
package dorravia.qdliehui.liehuionandroid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaver {
	// 保存图片到sdcard
	public static String saveBitmap(Context context, String parentPath,
			String fileName, Bitmap bitmap) {
		return saveBytes(context, parentPath, fileName, toJpegBytes(bitmap));
	}

	// 保存图片到sdcard
	public static String saveBytes(Context context, String parentPath,
			String fileName, byte[] bytes) {
		// The path is filled in before the stream opens, so both the catch and a failed close
		// reset it to "" to keep "" meaning failure.
		String fileFullPath = "";
		FileOutputStream fos = null;
		// An eight-digit year-month-day stamp, which gives one default folder per day.
		String dataStr = new SimpleDateFormat("yyyyMMdd", Locale.CHINA)
				.format(new Date());
		try {
			// A null, empty or all-blank parentPath, such as "  ", selects the default folder.
			if (parentPath == null || parentPath.trim().length() == 0) {
				parentPath = Environment.getExternalStorageDirectory()
						+ "/JiaXT/" + dataStr + "/";
			}

			File parentFile = new File(parentPath);
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			// fileName + "" turns a null name into the literal text "null".
			File file = new File(parentPath, fileName + "");
			fileFullPath = file.getPath();
			fos = new FileOutputStream(
					new File(parentPath, fileName + ""));
			fos.write(bytes);
		} catch (Exception e) {
			fileFullPath = "";
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					fileFullPath = "";
				}
			}
		}
		return fileFullPath;
	}

	// 将Bitmap转为JPEG字节流
	public static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}
}
