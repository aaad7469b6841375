/*
 * Process-wide singleton holding an in-memory list of user entities. appendToList only adds, so
 * duplicates are kept and nothing is persisted.
 */
package com.jalralio.androidsdk.tw.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 本次运行中注册过的用户
 */
public class Play800User {
	private static Play800User instance = null;
	private List<Play800UserEntity> list = new ArrayList<Play800UserEntity>();

	/**
	 * synchronized so two threads cannot each create an instance.
	 */
	public static synchronized Play800User getInstance() {
		if (instance == null) {
			instance = new Play800User();
		}
		return instance;
	}

	public void appendToList(Play800UserEntity user) {
		list.add(user);
	}
}
