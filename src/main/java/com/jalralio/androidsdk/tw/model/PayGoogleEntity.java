/*
 * Holds one Google Play product: its id in name, plus description and price strings.
 */
package com.jalralio.androidsdk.tw.model;

public class PayGoogleEntity {
	/** Google Play 的商品 ID */
	public String name;
	public String desc;
	public String price;

	public PayGoogleEntity(String name, String desc, String price) {
		this.name = name;
		this.desc = desc;
		this.price = price;
	}
}
