/*
 * Receives the FileInfo of the folder tapped in DirPopupWindow.
 */
package dorravia.qdliehui.liehuionandroid.image;

/**
 * 图片文件夹选择回调
 */
public interface DirSelectListener {
	void onDirSelected(FileInfo fileInfo);
}
