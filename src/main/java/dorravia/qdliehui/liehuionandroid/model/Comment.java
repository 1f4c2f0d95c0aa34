/*
 * Serializable comment record. id is set once and read through getId, while the other fields are
 * public and writable.
 */
package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;

public class Comment implements Serializable {
	private String id;
	public String name;
	public String avatar;
	public String title;
	public String content;
	/**
	 * Seconds since the epoch, as text; CommentAdapter parses it with Long.parseLong.
	 */
	public String time;
	public int score;

	public Comment(String id, String name, String avatar, String title, String content, String time, int score) {
		this.id = id;
		this.name = name;
		this.avatar = avatar;
		this.title = title;
		this.content = content;
		this.time = time;
		this.score = score;
	}

	public String getId() {
		return this.id;
	}
}
