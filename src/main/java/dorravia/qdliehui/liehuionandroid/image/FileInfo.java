/*
 * Plain holder for a file's path, title, size and a file name derived from the path.
 */
package dorravia.qdliehui.liehuionandroid.image;

public class FileInfo {
	private String path;
	private String title;
	private String fileName;
	private int size;

	public String getPath() {
		return path;
	}

	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * The derived fileName keeps the last slash: "/a/b.png" gives "/b.png".
	 */
	public void setPath(String path) {
		this.path = path;
		int startIndex = this.path.lastIndexOf("/");
		fileName = this.path.substring(startIndex);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFileName() {
		return fileName;
	}

	public int getSize() {
		return size;
	}
}
