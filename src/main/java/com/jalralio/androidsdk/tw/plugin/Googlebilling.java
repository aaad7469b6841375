/*
 * Runs a Google Play purchase as a chain of asynchronous steps. Purchase asks the server for an
 * order, launchPurchase starts the Play flow with the order id as payload, verify sends the
 * receipt and signature to the server, and sendOrderSuccess reports the purchase. consumeAsync
 * then consumes the product before paymentSuccess reaches the game. init and setParam must be
 * called before Purchase, and onResult must receive the activity result so the flow can finish. A
 * failed step ends the chain with paymentError through Play800BaseActivity._callback.
 */
package com.jalralio.androidsdk.tw.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.common.WXResponse;
import com.jalralio.androidsdk.tw.google.util.IabHelper;
import com.jalralio.androidsdk.tw.google.util.IabResult;
import com.jalralio.androidsdk.tw.google.util.Purchase;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;
import com.jalralio.androidsdk.tw.user.Play800Error;

/**
 * Google Play 支付：创建订单 → 购买 → 服务器验证 → 通知出货 → 消耗商品
 */
public class Googlebilling {
	/**
	 * The request code the purchase flow is started with.
	 */
	public static final int RC_REQUEST = 10001;
	private static Googlebilling instance = null;
	private Activity activity;
	private IabHelper mHelper;
	private String productId;
	/**
	 * Shared by the steps: it is copied for createOrder and sent as it stands for verification, so
	 * calling setParam again mid-purchase changes what verify sends.
	 */
	private Bundle params;

	public static synchronized Googlebilling getInstance() {
		if (instance == null) {
			instance = new Googlebilling();
		}
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
		mHelper = new IabHelper(activity);
	}

	/**
	 * 商品 ID 与订单参数（site、sign、uid、sid、cp_order_id 等）
	 */
	public void setParam(String productId, Bundle params) {
		this.productId = productId;
		this.params = params;
	}

	public void Purchase() {
		// Copying params keeps the added sku out of the stored Bundle that verify uses later.
		Bundle order = new Bundle(params);
		order.putString("sku", productId);
		new WXRequest(activity).createOrder(order, new WXResponse() {
			@Override
			public void createOrderRes(Bundle msg) {
				String orderId = msg.getString("order_id");
				// The server marks a failed order with the literal order id "noorder", which is
				// reported as code 5002.
				if ("noorder".equals(orderId)) {
					paymentError(5002, "订单创建失败");
				} else {
					launchPurchase(orderId, msg.getString("cp_order_id"));
				}
			}
		});
	}

	private void launchPurchase(final String orderId, final String cpOrderId) {
		// orderId is passed as the developer payload, linking the Play purchase to the server
		// order.
		mHelper.launchPurchaseFlow(activity, productId, RC_REQUEST,
				new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
						if (result.isFailure()) {
							paymentError(result.getResponse(), result.getMessage());
						} else {
							verify(purchase, orderId, cpOrderId);
						}
					}
				}, orderId);
	}

	private void verify(final Purchase purchase, final String orderId, final String cpOrderId) {
		new WXRequest(activity).GoogleVerifyRequest(params, purchase.getOriginalJson(),
				purchase.getSignature(), new WXResponse() {
					@Override
					public void GoogleVerifyResponse(Bundle msg) {
						// Only status "YES" continues the chain; otherwise the server's code and
						// msg become the error.
						if ("YES".equals(msg.getString("status"))) {
							sendOrderSuccess(purchase, orderId, cpOrderId);
						} else {
							paymentError(msg.getInt("code"), msg.getString("msg"));
						}
					}
				});
	}

	private void sendOrderSuccess(final Purchase purchase, final String orderId,
			final String cpOrderId) {
		Bundle data = new Bundle();
		data.putString("packageName", purchase.getPackageName());
		data.putString("orderId", purchase.getOrderId());
		data.putString("sku", purchase.getSku());
		data.putString("developerPayload", purchase.getDeveloperPayload());
		// Concatenating with an empty string sends the purchase time and state as strings.
		data.putString("purchaseTime", "" + purchase.getPurchaseTime());
		data.putString("purchaseState", "" + purchase.getPurchaseState());
		data.putString("purchaseToken", purchase.getToken());
		data.putString("wxorderid", orderId);
		new WXRequest(activity).sendOrderSuccess(data, new WXResponse() {
			@Override
			public void orderSuccessRes(Bundle msg) {
				// "noorder" in wxorderid means delivery failed (code 5003), and the purchase is
				// then not consumed.
				if ("noorder".equals(msg.getString("wxorderid"))) {
					paymentError(5003, "出货失败");
					return;
				}
				// Once consumption reports back, the game gets paymentSuccess with its cp_order_id
				// and the server's order_id.
				mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
					public void onConsumeFinished(Purchase purchase, IabResult result) {
						Bundle bundle = new Bundle();
						bundle.putString("cp_order_id", cpOrderId);
						bundle.putString("order_id", orderId);
						Play800BaseActivity._callback.paymentSuccess(bundle);
					}
				});
			}
		});
	}

	private void paymentError(int code, String msg) {
		Play800BaseActivity._callback.paymentError(new Play800Error(code, msg));
	}

	/**
	 * 购买界面返回（requestCode 10001）
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		// Forwards every activity result unfiltered; mHelper is null until init runs.
		mHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
