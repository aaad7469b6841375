/*
 * Opens the payment screens for one order, using the session id, user id and order id held in
 * static fields shared by every instance. Each open method copies those values into a fresh
 * request bundle from WXRequest. The Google method passes the bundle to a list dialog. The others
 * append the splice of the bundle to the base URL and their own method path, and load the result
 * in a WXPayDialog that reports back through the inherited _callback.
 */
package com.jalralio.androidsdk.tw.plugin;

import android.os.Bundle;

import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;
import com.jalralio.androidsdk.tw.ui.Play800PayGoogleList;

/**
 * 支付主界面
 * 
 */
public class WXPayBase extends Play800BaseActivity{

	/**
	 * Static, so every instance reads the same value. It must be set before any open call, since
	 * each one copies it into the request bundle.
	 */
	public static String sid;

	/**
	 * Stored in the bundle with putInt, not as a string like the other ids. The same is true in
	 * each open method.
	 */
	public static int uid;

	/**
	 * The caller's own order id. It is sent with every payment request, so the server response can
	 * be matched to it.
	 */
	public static String cp_order_id;

	public static String order_id;

	/**
	 * Google支付
	 */
	public void openGooglePlay() {
		// Unlike the other methods, this one builds no URL. The bundle itself goes to
		// Play800PayGoogleList, which is shown on the inherited context.
		Bundle param = WXRequest.getParamBundle();
		param.putString("sid", sid);
		param.putString("cp_order_id", cp_order_id);
		param.putInt("uid", uid);
		System.out.println("openGooglePlay:" + param);
		new Play800PayGoogleList(context, param).show();
	}

	/**
	 * 加收付费卡
	 */
	public void openGashOnline() {
		Bundle param = WXRequest.getParamBundle();
		param.putString("sid", sid);
		param.putString("cp_order_id", cp_order_id);
		param.putInt("uid", uid);
		// The URL is the base URL, then the method path, then the result of WXCommon.splice on the
		// bundle. Only the method path differs between the open methods.
		String targetUrl = WXConfig.WXbaseUrl
				+ WXConfig.WXMethodPay_GashOnline + WXCommon.splice(param);
		System.out.println("openOnline:" + targetUrl);
		new WXPayDialog(context, targetUrl, "GashOnline", _callback).show();
	}

	/**
	 * 加收点卡
	 * 
	 * @param areaType
	 *            区域类型
	 */
	public void openGashCard(String areaType) {
		Bundle param = WXRequest.getParamBundle();
		param.putString("sid", sid);
		param.putString("cp_order_id", cp_order_id);
		// Only this method adds area_type, so the caller's areaType reaches the server alongside
		// sid, cp_order_id and uid.
		param.putString("area_type", areaType);
		param.putInt("uid", uid);
		String targetUrl = WXConfig.WXbaseUrl + WXConfig.WXMethodPay_GashCard
				+ WXCommon.splice(param);
		System.out.println("openCard:" + targetUrl);
		new WXPayDialog(context, targetUrl, "GashCard", _callback).show();
	}

	/**
	 * mycard充值卡
	 */
	public void openMycardCard() {
		Bundle param = WXRequest.getParamBundle();
		param.putString("sid", sid);
		param.putString("cp_order_id", cp_order_id);
		param.putInt("uid", uid);
		String targetUrl = WXConfig.WXbaseUrl
				+ WXConfig.WXMethodPay_MycardCard + WXCommon.splice(param);
		System.out.println("openMycardCard:" + targetUrl);
		new WXPayDialog(context, targetUrl, "MycardCard", _callback).show();
	}

	/**
	 * mycard支付
	 */
	public void openMycardOnline() {
		Bundle param = WXRequest.getParamBundle();
		param.putString("sid", sid);
		param.putString("cp_order_id", cp_order_id);
		param.putInt("uid", uid);
		String targetUrl = WXConfig.WXbaseUrl
				+ WXConfig.WXMethodPay_MycardOnLine + WXCommon.splice(param);
		System.out.println("openMycardOnline:" + targetUrl);
		new WXPayDialog(context, targetUrl, "MycardOnline", _callback).show();
	}

	/**
	 * paypal
	 */
	public void openPaypal() {
		Bundle param = WXRequest.getParamBundle();
		param.putString("sid", sid);
		param.putString("cp_order_id", cp_order_id);
		param.putInt("uid", uid);
		String targetUrl = WXConfig.WXbaseUrl
				+ WXConfig.WXMethodPay_Paypal + WXCommon.splice(param);
		System.out.println("openPaypal:" + targetUrl);
		new WXPayDialog(context, targetUrl, "MycardOnline", _callback).show();
	}
	
	/**
	 * Mol支付
	 */
	public void openMol() {
		Bundle param = WXRequest.getParamBundle();
		param.putString("sid", sid);
		param.putString("cp_order_id", cp_order_id);
		param.putInt("uid", uid);
		String targetUrl = WXConfig.WXbaseUrl
				+ WXConfig.WXMethodPay_Mol + WXCommon.splice(param);
		System.out.println("openMol:" + targetUrl);
		new WXPayDialog(context, targetUrl, "MycardOnline", _callback).show();
	}

}
