/*
 * Serializable record of one account: uid, name, password, temporary flag, login type and session
 * id.
 */
package com.jalralio.androidsdk.tw.model;

import java.io.Serializable;

/**
 * 本地保存的用户，序列化后存入 SharedPreferences
 */
public class Play800UserEntity implements Serializable {
	/**
	 * A fixed serialVersionUID lets stored objects still deserialize after compatible changes;
	 * changing it makes previously saved users fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public String uid;
	public String userName;
	public String passWord;
	/** "YES" 为临时账号 */
	public String isTmp;
	/** playtmp、play800 或 facebook */
	public String type;
	public String sessionId;

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public Play800UserEntity() {
	}

	public Play800UserEntity(String uid, String userName, String passWord, String isTmp,
			String type, String sessionId) {
		this.uid = uid;
		this.userName = userName;
		this.passWord = passWord;
		this.isTmp = isTmp;
		this.type = type;
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		// passWord and sessionId are left out of this text, so logging an entity does not print
		// them.
		return "Play800UserEntity [uid=" + uid + ", userName=" + userName + ", isTmp=" + isTmp
				+ ", type=" + type + "]";
	}
}
