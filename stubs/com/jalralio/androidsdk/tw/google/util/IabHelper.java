/*
 * Stand-in for Google Play billing (a billing service that can't be had here). It answers
 * unpaid: the purchase is not made, unless a test's own call to setPays(true) lets it pay.
 * launchPurchaseFlow starts the store's screen for a result; the host hands that result back to
 * handleActivityResult, which then gives the purchase (product, payload, token, signature) or the
 * failure. A product bought and not yet consumed can't be bought again.
 */
package com.jalralio.androidsdk.tw.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private static boolean pays = false;
	private static final Set<String> owned = new HashSet<String>();

	private final Context context;
	private int requestCode;
	private String sku;
	private String payload;
	private OnIabPurchaseFinishedListener listener;

	/** Only a test calls this: whether the store lets the next purchases be paid. */
	public static void setPays(boolean pay) {
		pays = pay;
	}

	public IabHelper(Context context) {
		this.context = context;
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String payload) {
		if (owned.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED,
					"Item already owned: " + sku), null);
			return;
		}
		this.sku = sku;
		this.requestCode = requestCode;
		this.listener = listener;
		this.payload = payload;
		activity.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra("sku", sku),
				requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null || requestCode != this.requestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener done = listener;
		listener = null;
		if (!pays || resultCode != Activity.RESULT_OK) {
			done.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
					"Purchase not made"), null);
			return true;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "GPA." + UUID.randomUUID());
			json.put("packageName", context.getPackageName());
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("developerPayload", payload);
			json.put("purchaseToken", UUID.randomUUID().toString());
			String originalJson = json.toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes("UTF-8"));
			owned.add(sku);
			done.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
					new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP)));
		} catch (Exception e) {
			done.onIabPurchaseFinished(new IabResult(-1, e.toString()), null);
		}
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		owned.remove(purchase.getSku());
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed"));
	}
}
