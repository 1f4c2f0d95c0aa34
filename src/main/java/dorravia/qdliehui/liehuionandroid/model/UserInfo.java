/*
 * Serializable record of a user id, nickname and score; no getter is declared for the private id.
 */
package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String userId;
	public String nickname;
	public int score;

	public UserInfo(String userId, String nickname, int score) {
		this.userId = userId;
		this.nickname = nickname;
		this.score = score;
	}
}
