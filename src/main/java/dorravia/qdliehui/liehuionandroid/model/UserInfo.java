package dorravia.qdliehui.liehuionandroid.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	private String userId;
	public String nickname;
	public int level;

	public UserInfo(String userId, String nickname, int level) {
		this.userId = userId;
		this.nickname = nickname;
		this.level = level;
	}
}
