/*
 * Serializable message record. The int id is set once and read through getId, and the text fields
 * are public and writable.
 */
package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;

public class MessageBean implements Serializable {
	private int id;
	public String title;
	public String content;
	public String time;
	public String userId;

	public MessageBean(int id, String title, String content, String time, String userId) {
		this.id = id;
		this.title = title;
		this.content = content;
		this.time = time;
		this.userId = userId;
	}

	public int getId() {
		return this.id;
	}
}
