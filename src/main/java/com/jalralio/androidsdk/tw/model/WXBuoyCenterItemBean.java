/*
 * Describes one entry of the floating buoy center: a link, a picture, a name and a type code that
 * is compared against the string constants here, plus a bitmap filled in later through setBitMap.
 * The login-method constants used in logininfo are also kept here.
 */
package com.jalralio.androidsdk.tw.model;

import android.graphics.Bitmap;

/**
 * 浮标中心的一项，type 决定点击后的动作
 */
public class WXBuoyCenterItemBean {
	/** 打开链接 */
	public static final String NONE = "0";
	/**
	 * Type codes are strings, so compare them with equals rather than ==.
	 */
	public static final String PAY = "1";
	public static final String HIDDEN = "2";
	public static final String NEWS = "3";
	public static final String SERVICE = "4";
	public static final String USERS = "5";

	/** 后台 logininfo 中的登录方式 */
	public static final String LOGIN_TMP = "tmp";
	public static final String LOGIN_FACEBOOK = "facebook";
	public static final String LOGIN_GOOGLE = "google";

	private String link;
	private String pic;
	private String name;
	private String type;
	/**
	 * Null until setBitMap is called; code that draws the item has to handle a missing image.
	 */
	private Bitmap bitMap;

	public WXBuoyCenterItemBean(String link, String pic, String name, String type) {
		this.link = link;
		this.pic = pic;
		this.name = name;
		this.type = type;
	}

	public String getLink() {
		return link;
	}

	public String getPic() {
		return pic;
	}

	public String getType() {
		return type;
	}

	public Bitmap getBitMap() {
		return bitMap;
	}

	public void setBitMap(Bitmap bitMap) {
		this.bitMap = bitMap;
	}
}
