/*
 * Immutable holder for a game's payment details: server id, the game's own order id, role id and
 * role name, plus the listener to notify. All of them are read through getters only.
 */
package com.jalralio.androidsdk.tw.model;

import com.jalralio.androidsdk.tw.common.WXCallbackListener;

/**
 * 游戏在 WXPayAdapter 中提供的支付信息
 */
public class WXBuoyPayInfoModel {
	private String sid;
	private String cp_order_id;
	private String roleid;
	private String rolename;
	private WXCallbackListener listener;

	/**
	 * No argument is checked, so nulls are stored exactly as given.
	 */
	public WXBuoyPayInfoModel(String sid, String cp_order_id, String roleid, String rolename,
			WXCallbackListener listener) {
		this.sid = sid;
		this.cp_order_id = cp_order_id;
		this.roleid = roleid;
		this.rolename = rolename;
		this.listener = listener;
	}

	public String getSid() {
		return sid;
	}

	public String getCp_order_id() {
		return cp_order_id;
	}

	public String getRoleid() {
		return roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public WXCallbackListener getListener() {
		return listener;
	}
}
