/*
 * Scans the media store for JPEG and PNG images, ordered by modification date, and groups them by
 * parent folder into the activity's dirList. For each folder seen for the first time, it counts
 * the image files with ImageFileFilter, adds that count to totalImageCount, and keeps the largest
 * folder as currentDir. It writes straight into SelectPicActivity fields, then clears scannedDirs
 * and sends message 272 to the activity's handler so the display step can run.
 */
package dorravia.qdliehui.liehuionandroid.ui;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

import dorravia.qdliehui.liehuionandroid.image.FileInfo;

class MediaScanTask implements Runnable {
	
	final SelectPicActivity activity;
	
	MediaScanTask(SelectPicActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor mCursor = activity.getContentResolver().query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
		Log.e("TAG", mCursor.getCount() + "");
		String firstImage = null;
		while (mCursor.moveToNext()) {
			String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
			Log.e("TAG", path);
			if (firstImage == null) {
				firstImage = path;
			}
			File parentFile = new File(path).getParentFile();
			if (parentFile != null) {
				String dirName = parentFile.getAbsolutePath();
				// scannedDirs tracks folders already seen so each one is counted once.
				if (!activity.scannedDirs.contains(dirName)) {
					activity.scannedDirs.add(dirName);
					FileInfo dirInfo = new FileInfo();
					dirInfo.setPath(dirName);
					dirInfo.setTitle(path);
					// The folder is already marked as seen at this point, so a folder whose
					// listing returns null is skipped for good: it is neither counted nor added to
					// dirList.
					if (parentFile.list() == null) {
						continue;
					}
					int picSize = parentFile.list(new ImageFileFilter(this)).length;
					activity.totalImageCount += picSize;
					dirInfo.setSize(picSize);
					activity.dirList.add(dirInfo);
					// maxDirImageCount keeps the largest folder size, and currentDir points at that
					// folder.
					if (picSize > activity.maxDirImageCount) {
						activity.maxDirImageCount = picSize;
						activity.currentDir = parentFile;
					}
				}
			}
		}
		mCursor.close();
		// scannedDirs is nulled once the scan ends, so it must be created again before another
		// scan runs.
		activity.scannedDirs = null;
		activity.handler.sendEmptyMessage(272);
	}
	
}
