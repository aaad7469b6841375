/*
 * One price option: a display price string, an integer gold amount and a name.
 */
package com.jalralio.androidsdk.tw.model;

public class PayPriceEntity {
	public String price;
	public int gold;
	public String name;

	public PayPriceEntity(String price, int gold, String name) {
		this.price = price;
		this.gold = gold;
		this.name = name;
	}
}
