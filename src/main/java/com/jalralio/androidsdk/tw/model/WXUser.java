/*
 * Singleton that reaches locally stored accounts through WXPreferencesManage. setContext must be
 * called before isCurr or addUser, because each of them builds a preferences manager from that
 * context on every call.
 */
package com.jalralio.androidsdk.tw.model;

import android.content.Context;

import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;

/**
 * 本地账号：当前用户与按 uid 保存的账号索引
 */
public class WXUser {
	private static WXUser instance = null;
	private Context context;

	public static synchronized WXUser getInstance() {
		if (instance == null) {
			instance = new WXUser();
		}
		return instance;
	}

	public WXUser setContext(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * 是否保存有当前用户
	 */
	public boolean isCurr() {
		// True when an entity is stored under WXConfig.WXTmpPFkey.
		return new WXPreferencesManage(context).getUserEntityInfo(WXConfig.WXTmpPFkey) != null;
	}

	/**
	 * 以 uid 保存账号，并写入账号索引
	 */
	public void addUser(Play800UserEntity user) {
		// Stores the entity under its uid as the key.
		new WXPreferencesManage(context).saveUserEntityObject(user.uid, user);
	}
}
