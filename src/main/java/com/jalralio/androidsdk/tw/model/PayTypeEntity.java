/*
 * One payment method: a numeric id, a display name and the drawable name of its icon.
 */
package com.jalralio.androidsdk.tw.model;

public class PayTypeEntity {
	public int id;
	public String name;
	/** 图标的 drawable 名称 */
	public String picname;

	public PayTypeEntity(int id, String name, String picname) {
		this.id = id;
		this.name = name;
		this.picname = picname;
	}
}
