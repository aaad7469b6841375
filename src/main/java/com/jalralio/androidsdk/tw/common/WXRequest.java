/*
 * Sends the SDK's account, payment, sharing and activation requests to the server through
 * WXHttpUtil, then routes each JSON answer to a WXResponse, the login callback or saved
 * preferences. Most requests start from getParamBundle, which builds a time-signed set of device
 * and network fields. Those fields are spliced onto WXConfig.WXbaseUrl plus a method path, and
 * most calls show a progress dialog that the handler's onFinish dismisses. Success handlers give
 * the response to a fresh WXFormatRes, check its status for "YES", and then read the parsed user
 * or list from that same parser. Account flows keep the user in WXUser and under
 * WXConfig.WXTmpPFkey, which the payment calls later read back to require a logged-in user.
 */
package com.jalralio.androidsdk.tw.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.jalralio.androidsdk.tw.model.Play800User;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.model.WXUser;
import com.jalralio.androidsdk.tw.plugin.Facebook_plugin;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;
import com.jalralio.androidsdk.tw.user.Play800Error;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes context, _callback and the login, register and binding dialogs from Play800BaseActivity.
 * context there must be static, because the static getParamBundle reads it.
 */
public class WXRequest extends Play800BaseActivity {

	private static final String TAG = "WXRequest";
	/**
	 * Holds the progress dialog of the latest account or Facebook call. Each such call overwrites
	 * it, and its onFinish dismisses whatever the field holds at that moment. The payment calls
	 * keep their dialog in a local instead.
	 */
	private WXCustomProgressDialog pDialog;
	/**
	 * Codes returned by getCurrentNetType and sent as text in the NetworkEnvironment parameter,
	 * e.g. "-1" when there is no connection.
	 */
	public static final int NETWORK_TYPE_NONE = -1; // 没有网络
	public static final int NETWORK_TYPE_MOBILE = 1; // 3G/4G/2g network
	public static final int NETWORK_TYPE_WIFI = 0; // wifi

	public WXRequest(Context context) {
		// Because context is static, this sets the Context that every instance and getParamBundle
		// use, not just this one.
		this.context = context;
	}

	/*
	 * 
	 * 空构造函数
	 */
	public WXRequest() {

	}

	// /google查询订单
	public void GoogleVerifyRequest(Bundle bundle, String purchaseData,
			String dataSignature, final WXResponse wxresponse) {
		// A local dialog rather than the pDialog field, so onFinish closes this request's own
		// dialog even if another call replaces the field meanwhile.
		final WXCustomProgressDialog pDialog = wxDialog(context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_verify", "string",
						context.getPackageName())));
		WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(
				context);
		// A saved user under WXTmpPFkey is the login check. Without one, the payment callback gets
		// error 5001 with a localized message and no request is sent.
		final Play800UserEntity userEntity = mWXPreferencesManage
				.getUserEntityInfo(WXConfig.WXTmpPFkey);
		if (userEntity == null) {
			_callback
					.paymentError(new Play800Error(5001, context
							.getString(context.getResources().getIdentifier(
									"WXRequest_Dialgo_loginalter", "string",
									context.getPackageName()))));
			// Dismissed here because the early return skips the HTTP handler whose onFinish would
			// otherwise close it.
			pDialog.dismiss();
			return;
		}
		Bundle newbundle = getParamBundle();
		// Only verify_type is taken from the caller's bundle; the rest of the query is the common
		// signed set.
		newbundle.putString("verify_type", bundle.getString("verify_type"));
		// Unlike most calls here, no WXConfig.WXRegion suffix is appended.
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodPayGoogleVerify
				+ WXCommon.splice(newbundle);
		System.out.println("WDD:URL:" + url);
		// The purchase data and its signature travel in the POST body, not in the URL query.
		RequestParams params = new RequestParams();
		params.put("dataSignature", dataSignature);
		params.put("purchaseData", purchaseData);
		WXHttpUtil.post(url, params, new JsonHttpResponseHandler() {

			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				wxresponse.GoogleVerifyResponse(new WXFormatRes()
						.googleResVerify(response));
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				System.out.println("WDD:responseStringe:" + responseString);
				// Both failure overloads still answer the caller. When there is no JSON body they
				// parse an empty JSONObject, so GoogleVerifyResponse is reached on success and on
				// failure alike.
				wxresponse.GoogleVerifyResponse(new WXFormatRes().googleResVerify(new JSONObject()));
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// A null errorResponse is replaced by an empty object, so googleResVerify is not
				// handed null on this path.
				wxresponse.GoogleVerifyResponse(new WXFormatRes()
						.googleResVerify(errorResponse == null ? new JSONObject() : errorResponse));
			}

			// Runs after either outcome and closes this request's dialog.
			public void onFinish() {
				System.out.println("WDD:onFinish:");
				pDialog.dismiss();
			}
		});
	}

	/*
	 * google出货OK 通知game
	 */
	public void sendOrderSuccess(Bundle data, final WXResponse mWXResponse) {
		final WXCustomProgressDialog dialog = wxDialog(context.getString(context
				.getResources().getIdentifier("WXRequest_Dialgo_pay", "string",
						context.getPackageName())));
		WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(
				context);
		Play800UserEntity userEntity = mWXPreferencesManage
				.getUserEntityInfo(WXConfig.WXTmpPFkey);
		// Same logged-in check as in GoogleVerifyRequest, with the same 5001 error and early
		// dismissal.
		if (userEntity == null) {
			_callback
					.paymentError(new Play800Error(5001, context
							.getString(context.getResources().getIdentifier(
									"WXRequest_Dialgo_loginalter", "string",
									context.getPackageName()))));
			dialog.dismiss();
			return;
		}
		// Renames the purchase bundle's keys to the server's names: orderId becomes googleOrderId
		// and wxorderid becomes orderid. uid comes from the saved user, and the remaining fields
		// keep their names.
		Bundle bundle = getParamBundle();
		bundle.putString("uid", userEntity.uid);
		bundle.putString("aid", WXConfig.WXAid);
		bundle.putString("packageName", data.getString("packageName"));
		bundle.putString("googleOrderId", data.getString("orderId"));
		bundle.putString("sku", data.getString("sku"));
		bundle.putString("developerPayload", data.getString("developerPayload"));
		bundle.putString("purchaseTime", data.getString("purchaseTime"));
		bundle.putString("purchaseState", data.getString("purchaseState"));
		bundle.putString("purchaseToken", data.getString("purchaseToken"));
		bundle.putString("orderid", data.getString("wxorderid"));
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodPayGoogleSuccess
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, url);
		// Only success is overridden here. On an HTTP failure no WXResponse method runs, and
		// onFinish just closes the dialog.
		WXHttpUtil.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				mWXResponse.orderSuccessRes(new WXFormatRes()
						.orderSuccessRes(response));
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
	}

	// 创建订单
	public void createOrder(Bundle results, final WXResponse mWXResponse) {
		final WXCustomProgressDialog pDialog = wxDialog(context.getString(context
				.getResources().getIdentifier("WXRequest_Dialgo_order",
						"string", context.getPackageName())));
		System.out.println("WDG:创建订单参数：" + results);
		WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(
				context);
		Play800UserEntity userEntity = mWXPreferencesManage
				.getUserEntityInfo(WXConfig.WXTmpPFkey);
		// Same logged-in check; without a saved user, no order request is made.
		if (userEntity == null) {
			_callback
					.paymentError(new Play800Error(5001, context
							.getString(context.getResources().getIdentifier(
									"WXRequest_Dialgo_loginalter", "string",
									context.getPackageName()))));
			pDialog.dismiss();
			return;
		}
		Bundle datas = getParamBundle();
		datas.putString("uid", userEntity.uid);
		datas.putString("aid", WXConfig.WXAid);
		// The query is spliced from the caller's results bundle exactly as passed in, so that
		// bundle decides what the order endpoint receives.
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodChargeCreate
				+ WXCommon.splice(results) + WXConfig.WXRegion;
		WXHttpUtil.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				// The parsed order goes to createOrderRes. As in sendOrderSuccess, failures only
				// close the dialog.
				mWXResponse.createOrderRes(new WXFormatRes()
						.createOrderRes(response));
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/*
	 * 获取google充值列表
	 */
	public void getGooglePayList(final WXResponse responseParam) {
		final WXCustomProgressDialog pDialog = wxDialog(context.getString(context
				.getResources().getIdentifier("WXRequest_Dialgo_googlelist",
						"string", context.getPackageName())));
		Bundle bundle = getParamBundle();
		// Same endpoint and query as getPayTypeList. The two differ only in parsing
		// (googlePriceList versus payTypeListRes) and in which WXResponse method receives the
		// result.
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodTypePayList
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, url);
		WXHttpUtil.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				responseParam.googlePayListRes(new WXFormatRes()
						.googlePriceList(response));
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/*
	 * 获取充值价格列表
	 */
	public void getPriceList(final WXResponse responseParam) {
		final WXCustomProgressDialog pDialog = wxDialog(context.getString(context
				.getResources().getIdentifier("WXRequest_Dialgo_paylist",
						"string", context.getPackageName())));
		Bundle bundle = getParamBundle();
		// Sent without the region suffix, unlike the two pay-type list calls.
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodPriceList
				+ WXCommon.splice(bundle);
		WXLogUtil.d(TAG, "获取价格:" + url);

		WXHttpUtil.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				responseParam.priceListRes(new WXFormatRes()
						.priceListRes(response));
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/*
	 * 获取充值方式
	 */
	public void getPayTypeList(final WXResponse responseParam) {
		final WXCustomProgressDialog pDialog = wxDialog(context.getString(context
				.getResources().getIdentifier("WXRequest_Dialgo_payway",
						"string", context.getPackageName())));
		Bundle bundle = getParamBundle();
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodTypePayList
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, "获取充值方式:" + url);
		WXHttpUtil.get(url, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				responseParam.payTypeListRes(new WXFormatRes()
						.payTypeListRes(response));
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/**
	 * A success answer whose user can't be read is shown as a server error; true when so.
	 */
	private boolean unread(Play800UserEntity user) {
		// Callers return at once when this is true, so nothing is stored and no login callback
		// fires. Their onFinish still closes the progress dialog.
		if (user == null) {
			WXCommon.alert(context, context.getString(context.getResources().getIdentifier("WXRequest_Dialgo_error", "string",
					context.getPackageName())));
		}
		return user == null;
	}

	/*
	 * 获取公共请求参数（含签名）
	 */
	public static Bundle getParamBundle() {
		// Built fresh on each call, so every request carries a new timestamp with a sign that
		// matches it.
		String time = "" + WXCommon.makeTimeStamp();
		String site = WXConfig.WXSite;
		String key = WXConfig.WXkey;
		// The sign is the lowercase MD5 of site, time and key joined in that order. With site "12"
		// and time "345", the hashed text is "12345" followed by the key. The key itself is not
		// put in the bundle.
		String sign = WXMD5.toMD5(site + time + key).toLowerCase();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Bundle bundle = new Bundle();
		bundle.putString("site", site);
		bundle.putString("time", time);
		bundle.putString("sign", sign);
		bundle.putString("aid", WXConfig.WXAid);
		// udid is the telephony device id and adid is the DeviceUuidFactory UUID; onActivate later
		// overwrites adid with WXCommon.getUUID.
		bundle.putString("udid", tm.getDeviceId());
		bundle.putString("adid", new DeviceUuidFactory(context).getDeviceUuid()
				.toString());
		// SystemLanguage and region both carry the default locale's language code, e.g. "en".
		bundle.putString("SystemLanguage", Locale.getDefault().getLanguage());
		bundle.putString("region", Locale.getDefault().getLanguage());
		// Concatenated with an empty string so the int code is stored as text, e.g. "1" for
		// mobile.
		bundle.putString("NetworkEnvironment", getCurrentNetType(context) + "");
		return bundle;
	}

	/**
	 * 获取当前网络类型
	 * 
	 * @param mContext
	 * @return
	 */
	public static int getCurrentNetType(Context mContext) {
		// The starting 0 is always overwritten by one of the three branches below.
		int netType = 0;
		ConnectivityManager connMgr = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is checked first, so with both Wi-Fi and mobile connected the result is
		// NETWORK_TYPE_WIFI (0). A network that is still connecting does not count as CONNECTED.
		if (mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED) {
			// 　如果是wifi连接
			Log.d(TAG, "Current net type:  WIFI.");
			netType = NETWORK_TYPE_WIFI; // wifi
		} else if (mMobile != null
				&& mMobile.getState() == NetworkInfo.State.CONNECTED) {

			// 如果是移动互联网
			Log.d(TAG, "Current net type:  MOBILE.");
			netType = NETWORK_TYPE_MOBILE; // mobile
		} else {
			// 没有网络
			Log.e(TAG, "Current net type:  NONE.");
			netType = NETWORK_TYPE_NONE; // disconnect
		}
		return netType;
	}

	/*
	 * 注册默认账户
	 */
	public void tmpUser() {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_tmpUser", "string",
						context.getPackageName())));
		pDialog.show();
		Bundle bundle = getParamBundle();
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodDefaultAccount
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, "tmpUser" + url);
		// An empty RequestParams is passed; every parameter travels in the URL query.
		WXHttpUtil.get(url, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				WXFormatRes mWXFormatRes = new WXFormatRes();
				// is() must run first. tmpUserRes takes no argument and is called on the same
				// WXFormatRes afterwards, the order that every success handler here follows.
				Bundle result = mWXFormatRes.is(response);
				if (result.getString("status").equals("YES")) {
					Play800UserEntity userEntity = mWXFormatRes.tmpUserRes();
					if (unread(userEntity)) return;
					// The server's password is replaced by its encrypted form before the entity is
					// kept in WXUser and in preferences.
					userEntity.passWord = Play800ManageUser.encrypt(userEntity.passWord);
					WXUser.getInstance().addUser(userEntity);
					WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(
							context);
					mWXPreferencesManage.saveUserEntityObject(WXConfig.WXTmpPFkey, userEntity);
					// Open dialogs close only after the user is saved, so Login() runs with the
					// stored entity already in place.
					WXDialogTaskManage.getInstance().closeAllDialog();
					Play800ManageUser.getInstance().Login();
				} else {
					// A non-YES status shows the server's own msg text.
					WXCommon.alert(context, result.getString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				WXLogUtil.d(TAG, "登陆失败");
				WXCommon.alert(context, context.getString(context.getResources().getIdentifier("WXRequest_Dialgo_error", "string",
						context.getPackageName())));
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});

	}

	/*
	 * 游戏注册接口
	 */
	public void register(final String account, final String password, String aid) {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_register", "string",
						context.getPackageName())));
		pDialog.show();
		Bundle bundle = getParamBundle();
		RequestParams params = new RequestParams();
		// The credentials and aid travel in the POST body, while the signed common set stays in
		// the URL.
		params.add("account", account);
		params.add("password", password);
		params.add("aid", aid);
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodReg
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, url);
		WXHttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				WXFormatRes mWXFormatRes = new WXFormatRes();
				Bundle results = mWXFormatRes.is(response);
				if (results.getString("status").equals("YES")) {
					// The plain password is handed to the parser before regRes builds the user
					// entity.
					mWXFormatRes.setsavepwd(password);
					Play800UserEntity _user = mWXFormatRes.regRes();
					if (unread(_user)) return;
					WXUser.getInstance().addUser(_user);
					// Unlike the other register overloads, this one appends the user to
					// Play800User's list and does not save it under WXTmpPFkey.
					Play800User.getInstance().appendToList(_user);
					// sucBundleRes is given "reg", the tag every registration and binding success
					// here uses; login and Facebook login pass "login" and "facebook".
					_callback.loginSuccess(mWXFormatRes.sucBundleRes("reg"));
					RegisterDialog.dismiss();
				}else 
					WXCommon.alert(context, results.getString("msg"));
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				// This overload alerts with a fixed message instead of the WXRequest_Dialgo_error
				// string that the others use.
				WXCommon.alert(context, "系统错误，请重试");
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/*
	 * 分享的内容
	 */
	public void getFacebookAutoShareContent() {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_facebooklogin", "string",
						context.getPackageName())));
		pDialog.show();
		// Declared final so the anonymous handler can fill it once the answer arrives.
		final Bundle bundle = new Bundle();
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodAutoShare
				+ WXCommon.splice(getParamBundle()) + WXConfig.WXRegion;
		WXHttpUtil.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				System.out.println();
				// getString throws when any of the five keys is missing. The catch then skips
				// onAutoShare, so no share is attempted with partial content.
				try {
					bundle.putString("picture",
							response.getString("picture"));
					bundle.putString("caption",
							response.getString("caption"));
					bundle.putString("description",
							response.getString("description"));
					bundle.putString("link", response.getString("link"));
					bundle.putString("name", response.getString("name"));
					Facebook_plugin.getInstance().onAutoShare(bundle);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Failure only defers to the library default, and no share takes place.
				super.onFailure(statusCode, headers, throwable,
						errorResponse);
				System.out.println();
			}

		});
	}

	/*
	 * facebook 绑定接口
	 */

	public void facebook_build(Bundle bundle) {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_facebooklogin", "string",
						context.getPackageName())));
		pDialog.show();
		// Copies id, fb_name, email and uid from the caller's bundle under the same key names.
		Bundle newbundle = getParamBundle();
		newbundle.putString("id", bundle.getString("id"));
		newbundle.putString("fb_name", bundle.getString("fb_name"));
		newbundle.putString("email", bundle.getString("email"));
		newbundle.putString("uid", bundle.getString("uid"));
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodFacebookSync
				+ WXCommon.splice(newbundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, "facebook_build:" + url);
		WXHttpUtil.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				WXFormatRes mWXFormatRes = new WXFormatRes();
				Bundle result = mWXFormatRes.is(response);
				if (result.getString("status").equals("YES")) {
					// The bound account is saved under WXTmpPFkey, but unlike facebook_login it is
					// not added to WXUser and no login callback fires. The user only sees the
					// buildok alert.
					Play800UserEntity user = mWXFormatRes.facebookSyncRes();
					if (unread(user)) return;
					// Uses the parser's getEncrypt rather than Play800ManageUser.encrypt, which
					// tmpUser uses.
					user.passWord = mWXFormatRes.getEncrypt(user.passWord);
					WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(
							context);
					mWXPreferencesManage.saveUserEntityObject(WXConfig.WXTmpPFkey, user);	
					WXDialogTaskManage.getInstance().closeAllDialog();
					WXCommon.alert(context, context.getString(context.getResources().getIdentifier("WXRequest_Dialgo_buildok", "string",
							context.getPackageName()
							)));
				}else 
					WXCommon.alert(context, result.getString("msg"));
			};

			public void onFinish() {
				super.onFinish();
				pDialog.dismiss();
			};

		});
	}

	/*
	 * facebook 登陆接口
	 */
	public void facebook_login(Bundle bundle) {
		System.out.println("facebook_login");
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_facebooklogin", "string",
						context.getPackageName())));
		pDialog.show();
		Bundle newbundle = getParamBundle();
		// The caller's fbid and userName are sent as id and fb_name.
		newbundle.putString("id", bundle.getString("fbid"));
		newbundle.putString("fb_name", bundle.getString("userName"));
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodFacebookLogin
				+ WXCommon.splice(newbundle) + WXConfig.WXRegion;
		WXHttpUtil.get(url, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {

				WXFormatRes mWXFormatRes = new WXFormatRes();
				Bundle result = mWXFormatRes.is(response);
				if (result.getString("status").equals("YES")) {
					Play800UserEntity userEntity = mWXFormatRes
							.facebookLoginRes();
					if (unread(userEntity)) return;
					userEntity.passWord = mWXFormatRes
							.getEncrypt(userEntity.passWord);
					WXUser.getInstance().addUser(userEntity);
					WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(
							context);
					mWXPreferencesManage.saveUserEntityObject(WXConfig.WXTmpPFkey, userEntity);
					WXDialogTaskManage.getInstance().closeAllDialog();
					// Called after the user is stored and all dialogs are closed, tagged
					// "facebook".
					_callback.loginSuccess(mWXFormatRes
							.sucBundleRes("facebook"));
				}else
					WXCommon.alert(context, result.getString("msg"));
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/*
	 * 搜集 下载的总数
	 */
	public void onActivate(Context context) {
		// The common set is built from the static context; the context argument feeds only
		// getUUID.
		Bundle bundle = getParamBundle();
		// Overwrites the adid that getParamBundle put in with WXCommon.getUUID(context).
		bundle.putString("adid", WXCommon.getUUID(context)); // udid
		bundle.putString("device", WXCommon.getModel()); // 設備型號
		// Sets aid again to the same WXConfig.WXAid value that getParamBundle already added.
		bundle.putString("aid", WXConfig.WXAid);
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodActivate
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, "url:" + url);
		// Fire and forget: both handlers are empty, so the answer is ignored and no dialog is
		// shown.
		WXHttpUtil.get(url, new RequestParams(), new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONArray response) {
			}

			@Override
			public void onFinish() {
			}
		});
	}
	/*
	 *滚动条数据
	 */
	public void floastData(final WXResponse wxResponse){
		// Builds its query from WXCommon.getParameter instead of getParamBundle, adds
		// version=android, and shows no progress dialog.
		String url = WXConfig.WXbaseUrl +WXConfig.WXDialogData+ WXCommon.getParameter(context)+"&version=android";
		WXHttpUtil.get(url, new RequestParams(), new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				WXFormatRes mWXFormatRes = new WXFormatRes();
				wxResponse.floastData(mWXFormatRes.floastData(response));
			}

			@Override
			public void onFinish() {
			}
		});
	}
	
	/**
	 * 游戏注册接口 参数
	 * 
	 * @param account
	 * @param password
	 */
	public void register(final String account, final String password) {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_register", "string",
						context.getPackageName())));
		pDialog.show();
		Bundle bundle = getParamBundle();
		RequestParams params = new RequestParams();
		// Only account and password go in the body; there is no aid field.
		params.add("account", account);
		params.add("password", password);
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodReg
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, url);
		WXHttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				WXFormatRes mWXFormatRes = new WXFormatRes();
				Bundle results = mWXFormatRes.is(response);
				// On success the user is kept in WXUser and preferences, then loginSuccess fires,
				// then the register dialog closes.
				if (results.getString("status").equals("YES")) {
					mWXFormatRes.setsavepwd(password);
					Play800UserEntity userEntity = mWXFormatRes.regRes();
					if (unread(userEntity)) return;
					WXUser.getInstance().addUser(mWXFormatRes.regRes());
					WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(
							context);
					
					mWXPreferencesManage.saveUserEntityObject(WXConfig.WXTmpPFkey, userEntity);
					_callback.loginSuccess(mWXFormatRes.sucBundleRes("reg"));
					RegisterDialog.dismiss();
				} else {
					WXCommon.alert(context, results.getString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				WXCommon.alert(context, context.getString(context.getResources().getIdentifier("WXRequest_Dialgo_error", "string",
						context.getPackageName())));
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/**
	 * 游戏注册接口 参数
	 * 
	 * @param account
	 * @param password
	 */
	public void register(final String account, final String password,
			final String email, final int aid) {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_register", "string",
						context.getPackageName())));
		pDialog.show();
		Bundle bundle = getParamBundle();
		RequestParams params = new RequestParams();
		params.add("account", account);
		params.add("password", password);
		// The email is sent as safemail alongside the credentials.
		params.add("safemail", email);
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodReg
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.d(TAG, url);
		WXHttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				WXFormatRes mWXFormatRes = new WXFormatRes();
				Bundle results = mWXFormatRes.is(response);
				if (results.getString("status").equals("YES")) {
					mWXFormatRes.setsavepwd(password);
					Play800UserEntity userEntity = mWXFormatRes.regRes();
					if (unread(userEntity)) return;
					WXUser.getInstance().addUser(mWXFormatRes.regRes());
					WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(context);
					mWXPreferencesManage.saveUserEntityObject(WXConfig.WXTmpPFkey, userEntity);
					_callback.loginSuccess(mWXFormatRes.sucBundleRes("reg"));
					RegisterDialog.dismiss();
				} else {
					WXCommon.alert(context, results.getString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				WXCommon.alert(context, context.getString(context.getResources().getIdentifier("WXRequest_Dialgo_error", "string",
						context.getPackageName())));
			}

			@Override
			public void onFinish() {
				pDialog.dismiss();
			}
		});
	}

	/**
	 * 游戏登陆接口 参数 account ，裸密碼
	 */
	public void login(final String account, final String password) {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_login", "string",
						context.getPackageName())));
		pDialog.show();
		Bundle bundle = getParamBundle();
		RequestParams params = new RequestParams();
		params.add("account", account);
		// The password goes as given in the POST body, unhashed.
		params.add("password", password);
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodLogin
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.i(TAG, "Login:" + url);

		WXHttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(final int statusCode, Header[] headers,
					JSONObject response) {
				WXFormatRes mWXFormatRes = new WXFormatRes();
				Bundle result = mWXFormatRes.is(response);
				if (result.getString("status").equals("YES")) {
					// setsavepwd receives the plain password before loginRes builds the entity.
					mWXFormatRes.setsavepwd(password);
					Play800UserEntity userEntity = mWXFormatRes.loginRes();
					if (unread(userEntity)) return;
					WXUser.getInstance().addUser(userEntity);
					WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(context);
					
					mWXPreferencesManage.saveUserEntityObject(WXConfig.WXTmpPFkey, userEntity);
					// 関閉所有的Dialog
					WXDialogTaskManage.getInstance().closeAllDialog();
					// loginSuccess is tagged "login" and fires before the JustUser entry is added.
					_callback.loginSuccess(mWXFormatRes.sucBundleRes("login"));
					//兼容以前的接口记录用户
					Play800UserEntity ue = new Play800UserEntity();
					// This second entity holds the raw account and password, kept apart from the
					// parsed one stored above.
					ue.userName = account;
					ue.passWord = password;
					JustUser.add(ue);
					// LoginDialog may be null or already hidden, so it is dismissed only while
					// showing.
					if(LoginDialog!=null&&LoginDialog.isShowing()){
						LoginDialog.dismiss();
					}
				} else {
					WXCommon.alert(context, result.getString("msg"));
				}
			}

			@Override
			public void onFailure(final int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				WXCommon.alert(context, context.getString(context.getResources().getIdentifier("WXRequest_Dialgo_error", "string",
						context.getPackageName())));
			}

			public void onFinish() {
				pDialog.dismiss();
			};

		});
	}

	/*
	 * 游戏绑定接口
	 */
	public void BindAccount(final String tmp_account, final String tmp_password,
			final String account, final String password) {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_build", "string",
						context.getPackageName())));
		pDialog.show();
		Bundle bundle = getParamBundle();
		RequestParams params = new RequestParams();
		params.add("tmp_account", tmp_account);
		params.add("tmp_password", tmp_password);
		params.add("account", account);
		params.add("password", password);
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodReplacetmp
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.i(TAG, "binding：" + url);

		WXHttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				WXFormatRes mWXFormatRes = new WXFormatRes();
				Bundle result = mWXFormatRes.is(response);
				if (result.getString("status").equals("YES")) {
					mWXFormatRes.setsavepwd(password);
					Play800UserEntity userEntity = mWXFormatRes.regRes();
					if (unread(userEntity)) return;
					// isTmp is set to "NO" before saving, so the stored user is no longer marked
					// temporary.
					userEntity.isTmp="NO";
					WXUser.getInstance().addUser(mWXFormatRes.regRes());
					WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(context);	
					mWXPreferencesManage.saveUserEntityObject(WXConfig.WXTmpPFkey, userEntity);
					// Binding reports through BindingtmpSuccess rather than loginSuccess, still
					// tagged "reg".
					_callback.BindingtmpSuccess(mWXFormatRes
							.sucBundleRes("reg"));
					BingdingAccountDialog.dismiss();
				} else {
					WXCommon.alert(context, result.getString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				WXCommon.alert(context, context.getString(context.getResources().getIdentifier("WXRequest_Dialgo_error", "string",
						context.getPackageName())));
			}

			public void onFinish() {
				pDialog.dismiss();
			};

		});
	}

	/**
	 * Same flow as the four-argument BindAccount, but adds safemail to the POST body and shows a
	 * toast once binding succeeds.
	 */
	public void BindAccount(final String tmp_account, final String tmp_password,
			final String account, final String password, final String email) {
		pDialog = WXCustomProgressDialog.createDialog(context, context
				.getString(context.getResources().getIdentifier(
						"WXRequest_Dialgo_build", "string",
						context.getPackageName())));
		pDialog.show();
		Bundle bundle = getParamBundle();
		RequestParams params = new RequestParams();
		params.add("tmp_account", tmp_account);
		params.add("tmp_password", tmp_password);
		params.add("account", account);
		params.add("password", password);
		params.add("safemail", email);
		String url = WXConfig.WXbaseUrl + WXConfig.WXMethodReplacetmp
				+ WXCommon.splice(bundle) + WXConfig.WXRegion;
		WXLogUtil.i(TAG, "binding：" + url);

		WXHttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode,
					org.apache.http.Header[] headers,
					JSONObject response) {
				WXFormatRes mWXFormatRes = new WXFormatRes();
				Bundle result = mWXFormatRes.is(response);
				if (result.getString("status").equals("YES")) {
					mWXFormatRes.setsavepwd(password);
					Play800UserEntity userEntity = mWXFormatRes.regRes();
					if (unread(userEntity)) return;
					userEntity.isTmp="NO";
					WXUser.getInstance().addUser(mWXFormatRes.regRes());
					WXPreferencesManage mWXPreferencesManage = new WXPreferencesManage(context);	
					mWXPreferencesManage.saveUserEntityObject(WXConfig.WXTmpPFkey, userEntity);
					_callback.BindingtmpSuccess(mWXFormatRes
							.sucBundleRes("reg"));
					BingdingAccountDialog.dismiss();
					// makeText is given a resource id here, so the toast shows the
					// BuildActivity_BuildSuccess string for a short time.
					Toast.makeText(
							context,
							context.getResources().getIdentifier(
									"BuildActivity_BuildSuccess", "string",
									context.getPackageName()),
							Toast.LENGTH_SHORT).show();
				} else {
					WXCommon.alert(context, result.getString("msg"));
				}
			}

			@Override
			public void onFailure(int statusCode,
					org.apache.http.Header[] headers,
					String responseString, Throwable throwable) {
				WXCommon.alert(context, context.getString(context.getResources().getIdentifier("WXRequest_Dialgo_error", "string",context.getPackageName())));
			}

			public void onFinish() {
				pDialog.dismiss();
			};
		});
	}
}
