/*
 * Entry point that a game calls into, reached through a lazily created shared instance. init
 * stores the activity and reads manifest settings. When the network is up, it also starts billing,
 * app info, device activation and the Facebook plugin, and fetches buoy and login settings into
 * WXConfig.DialogData in the background. Other methods open the login, register, binding, logout
 * and payment dialogs, send activity results to Google billing or Facebook, and show or hide the
 * floating buoy across pause and resume. The payment methods read the user stored under
 * WXConfig.WXTmpPFkey and need an adapter from setBuyPayAdapter, and most methods use the activity
 * or context that init sets.
 */
package com.jalralio.androidsdk.tw.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.Request;
import com.jalralio.androidsdk.tw.common.BuoyManage;
import com.jalralio.androidsdk.tw.common.WXAppInfo;
import com.jalralio.androidsdk.tw.common.WXCallbackListener;
import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.common.WXPayAdapter;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.model.WXBuoyCenterItemBean;
import com.jalralio.androidsdk.tw.model.WXBuoyPayInfoModel;
import com.jalralio.androidsdk.tw.model.WXUser;
import com.jalralio.androidsdk.tw.plugin.Facebook_plugin;
import com.jalralio.androidsdk.tw.plugin.Googlebilling;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;
import com.jalralio.androidsdk.tw.ui.Play800BindingAccount;
import com.jalralio.androidsdk.tw.ui.Play800BuoyCenterActivity;
import com.jalralio.androidsdk.tw.ui.Play800ForgetPasswrod;
import com.jalralio.androidsdk.tw.ui.Play800Login;
import com.jalralio.androidsdk.tw.ui.Play800Logout;
import com.jalralio.androidsdk.tw.ui.Play800PayTypeList;
import com.jalralio.androidsdk.tw.ui.Play800RegisterID;
import com.jalralio.androidsdk.tw.ui.Play800user_Center;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Play800ManageUser extends Play800BaseActivity {
	private static final String TAG = "Play800";
	/**
	 * 是否暂停隐藏悬浮球
	 */
	private boolean pauseHideBuoy = false;

	/**
	 * Created on the first getInstance call; because the constructor is public, other instances
	 * can still exist apart from this one.
	 */
	private static Play800ManageUser instance = null;

	/**
	 * The outer null test skips the lock once the instance exists, and the inner test stops two
	 * threads that both saw null from each creating one.
	 */
	public static Play800ManageUser getInstance() {
		if (instance == null) {
			synchronized (Play800ManageUser.class) {
				if (instance == null) {
					instance = new Play800ManageUser();
				}
			}
		}
		return instance;
	}

	public Play800ManageUser() {
	}

	/**
	 * Activity passed to init; Login, the logout prompt and the Facebook calls are built on it, so
	 * it stays null until init runs.
	 */
	private Activity activity;

	/**
	 * 初始化
	 * 
	 * @param _activity
	 */
	public void init(Activity _activity) {
		activity = _activity;
		Play800ManageUser.context = _activity;

		// Runs before the network check, so the meta-data settings reach WXConfig even when the
		// device is offline.
		setConfigParam();
		boolean _is = WXCommon.isNetworkConnected(context);

		// When offline, only a toast is shown; billing, activation, Facebook and the dialog-data
		// fetch are skipped and are not retried here.
		if (!_is) {
			Toast.makeText(context, "您手机已经断开网络！", Toast.LENGTH_SHORT).show();
		} else {
			/**
			 * google支付初始化
			 */
			Googlebilling.getInstance().init(_activity);
			WXAppInfo.getInstance().init(_activity);
			// 激活设备
			new WXRequest().onActivate(_activity);
			WXUser.getInstance().setContext(context);
			
			//初始化Facebook
			 Facebook_plugin.getInstance().init(_activity);
			 // The fetch runs on its own thread, so DialogData may still lack its keys when init
			 // returns.
			 getDialogData();
		}
	}

	/**
	 * 后台获取悬浮球与登录方式的配置，写入 WXConfig.DialogData
	 */
	private void getDialogData(){
		// Network I/O runs off the calling thread, and results go straight into the shared
		// WXConfig.DialogData map with no completion callback.
		new Thread(new Runnable() {
			
			@SuppressWarnings("unchecked")
			public void run() {
				try {
						HttpClient client = new DefaultHttpClient();
						// The URL is the base URL plus the dialog path and WXCommon.getParameter,
						// then version=android and the spliced Facebook Request parameters.
						HttpGet httpget = new HttpGet(WXConfig.WXbaseUrl
								+ WXConfig.WXDialogData+WXCommon.getParameter(context)+"&version=android"+WXCommon.splice(new Request().getParameters()));
						HttpResponse res = client.execute(httpget);
						res.getParams();

						BufferedReader reader = new BufferedReader(
								new InputStreamReader(res.getEntity()
										.getContent()));
						StringBuffer buffer = new StringBuffer("");
						String str = "";

						String NL = System.getProperty("line.separator");
						// Reads the body line by line, adding the system line separator back after
						// each line, to build one JSON string.
						while ((str = reader.readLine()) != null) {
							buffer.append(str + NL);
						}
						reader.close();
						String jsonStr = buffer.toString();
						// resultmap is the same map object as WXConfig.DialogData, so each put
						// below updates the shared config directly.
						Map<String,Object> resultmap =WXConfig.DialogData;	
						JSONObject jsonObject = new JSONObject(jsonStr);
						JSONObject data = jsonObject.getJSONObject("data");
						JSONArray iconshow =data.getJSONArray("iconshow");
						// Only the first iconshow entry is read, and isopen must equal "yes"
						// exactly for IsShowBuoy to become true.
						JSONObject iconshowobj = iconshow.getJSONObject(0);
						
						String isopen = iconshowobj.getString("isopen");
						if("yes".equals(isopen)){
							resultmap.put("IsShowBuoy", true);
						}else{
							resultmap.put("IsShowBuoy", false);
						}
						ArrayList<WXBuoyCenterItemBean> iconinfolist = new ArrayList<WXBuoyCenterItemBean>();
						// Each iconinfo item becomes a WXBuoyCenterItemBean with an empty third
						// field; the list is stored under "iconinfo", where BuoyCenter reads it.
						for(int i=0;i<data.getJSONArray("iconinfo").length();i++){
							JSONObject iconinfoobj = data.getJSONArray("iconinfo").getJSONObject(i);
							String link = iconinfoobj.getString("link");
							String pic = iconinfoobj.getString("pic");
							String type = iconinfoobj.getString("type");
							iconinfolist.add(new WXBuoyCenterItemBean(link, pic,"", type));
						}
						resultmap.put("iconinfo", iconinfolist);
						// logininfo is an object keyed by login type, and a key is kept only when
						// its check value is "1"; for example,
						// {"a":{"check":"1"},"b":{"check":"0"}} gives ["a"].
						JSONObject logininfo = data.getJSONArray("logininfo").getJSONObject(0);
						List<String> logininfolist = new ArrayList<String>();
						String val="";
						Iterator<String> it =  logininfo.keys();
						for(int i=0;i<logininfo.length();i++){
							val = it.next();
							JSONObject iconinfoobj = logininfo.getJSONObject(val);
							String check = iconinfoobj.getString("check");
							if("1".equals(check))
							{
								logininfolist.add(val);
							}
						}
						resultmap.put("logininfo", logininfolist);
					} catch (Exception e) {
						WXConfig.DialogData.put("IsShowBuoy", false);
						e.printStackTrace();
					}
			}
		}).start();
	}
		

	/**
	 * 设置配置参数
	 */
	public void setConfigParam() {
		try {
			// Reads the application's manifest meta-data; if the bundle or play800_aid is missing,
			// the exception is only logged, and with a missing aid, key and site are already set.
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = appInfo.metaData;

			// 获取AppKey
			WXConfig.WXkey = bundle.getString("play800_key");
			WXConfig.WXSite = bundle.getString("play800_site");
			// Removes every letter A from the aid, so A123 becomes 123.
			WXConfig.WXAid = bundle.getString("play800_aid").replace("A", "");

		} catch (Exception e) {
			WXLogUtil.d(TAG, "未获取到配置参数");
		}
	}

	/**
	 * 设置回调监听
	 * 
	 * @param _c
	 */
	public void setCallbackListener(WXCallbackListener _c) {
		super._setCallbackListener(_c);
	}

	/**
	 * 设置屏幕方向
	 * 
	 * @param num
	 *            1横屏 0竖屏
	 */
	public void setScreenOrientation(int num) {
		// Sets both static copies so that code reading either one sees the same orientation.
		Play800BaseActivity._screen_orientation = num;
		WXConfig.WXDirection = num;
	}
 

	/**
	 * facebook登录按钮回调
	 */
	public void onFacebookLogin() {
		 // Initialises the plugin again with the stored activity before each call, since init
		 // skips Facebook setup when offline.
		 Facebook_plugin.getInstance().init(activity);
		 Facebook_plugin.getInstance().onLogin();
	}
	/**
	 *facebook 建立链接是返回
	 */
	public void _facebook_build() {
		Facebook_plugin.getInstance().init(activity);
		// Links the Facebook account to the uid of the user stored under WXConfig.WXTmpPFkey.
		Facebook_plugin.getInstance().onBuild(new WXPreferencesManage(context)
				.getUserEntityInfo(WXConfig.WXTmpPFkey).uid);
	}
	/**
	 * 打开注销UI界面
	 */
	public void onLogoutOpenView()
	{
		WXPreferencesManage prefsManage = new WXPreferencesManage(context);
		Play800UserEntity user = prefsManage
				.getUserEntityInfo(WXConfig.WXTmpPFkey);
		WXLogUtil.d(TAG, "当前用户：" + user);
		// Whether the user is logged in is decided only by whether a user entity is stored under
		// WXTmpPFkey.
		if (user == null) {
			WXCommon.alert(context, "你还未登录");
		} else {
			new Play800Logout(context).show();
		}
	}
	/**
	 * 用于注销账户操作
	 */
	public void onLogout() {
		// Only the positive button logs out of Facebook and reports logoutSuccess to the
		// base-class callback.
		AlertDialog.Builder mdialog = new AlertDialog.Builder(activity);
		mdialog.setTitle("系统提示");
		mdialog.setMessage("是否退出游戏？");
		mdialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					public void onClick(DialogInterface arg0, int arg1) {
						Facebook_plugin.getInstance().init(activity);
						Facebook_plugin.getInstance().onLogout();				
						mdialog.create().cancel();
						_callback.logoutSuccess();
					}
				});
		mdialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						mdialog.create().cancel();
					}
				});
		mdialog.create().show();

	}
	public void Facebook_OnLogout()
	{
		Facebook_plugin.getInstance().onLogout();
	}
	/**
	 * 用于处理google支付返回和Facebook返回
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		System.out.println("requestCode:" + requestCode);
		// Request code RC_REQUEST goes to Google billing; every other code goes to the Facebook plugin.
		if (requestCode == Googlebilling.RC_REQUEST) {
			Googlebilling.getInstance().onResult(requestCode, resultCode, data);
		} else {
			Facebook_plugin.getInstance().onResult(requestCode, resultCode, data);
		}

	}

	/*************************************** 公共接口 ********************************************************/
	/**
	 * 选择登录类型，再调用onLogin进行登录，该登录方式UI界面固定
	 */
	public void onSelectLoginTypeOpenView(Activity ac ) {
		// The result of isCurr is ignored here, unlike in onOpenLogin, so the login dialog always
		// opens, and Login uses the activity from init rather than ac.
		WXUser.getInstance().setContext(ac).isCurr();
		Login();
	}
	public void Login() {
		new Play800Login(activity).show();
	}
	/**
	 * 支付
	 */
	public void Payment(){
		// Opens the user-centre activity with a pay-list URL built from fixed request parameters,
		// the session and uid, and the adapter's sid, order id, role id and role name.
		WXPreferencesManage prefsManage = new WXPreferencesManage(context);
		Play800UserEntity userProfile = prefsManage
				.getUserEntityInfo(WXConfig.WXTmpPFkey);
		// A missing stored user, like a uid of 0, is treated as not logged in.
		int uid = userProfile == null ? 0 : Integer.parseInt(userProfile.uid);
		System.out.println("UID:" + uid);
		// In this overload a uid of 0 does nothing at all, whereas the order-id overload shows the
		// No_Login alert.
		if (uid != 0) {
			//调用SDK支付
			if (adapter == null) {
				Toast.makeText(
						context,
						context.getString(context
								.getResources()
								.getIdentifier("WXBuoy_not_yet_open", "string",
										context.getPackageName())),
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(context,
						Play800user_Center.class);
				Bundle bundle = new Bundle();
				if (Play800ManageUser.getInstance().adapter != null) {
					WXBuoyPayInfoModel payInfo = Play800ManageUser
							.getInstance().adapter.getPayInfo();
					bundle.putString("sid", payInfo.getSid());
					bundle.putString("cp_order_id",
							payInfo.getCp_order_id());
					bundle.putString("roleid",
							payInfo.getRoleid());
					bundle.putString("rolename",
							payInfo.getRolename());
					// Every ? in the spliced bundle string becomes &, so it continues the query
					// after uid instead of starting a new one; for example, ?sid=1&roleid=2 would
					// become &sid=1&roleid=2.
					intent.putExtra(
							"url",
							WXConfig.URL_PAYLIST
									+ WXCommon.splice(WXRequest.getParamBundle()) // 固定的参数
									+ "&sessionid="
									+ userProfile.sessionId + "&uid="
									+ userProfile.uid
									+ WXCommon.splice(bundle).replace('?', '&')// 自定义的参数
					);
					context.startActivity(intent);
				} else {
					WXCommon.alert(
							context,
							context.getString(context
									.getResources()
									.getIdentifier("No_Login", "string",
											context.getPackageName())));
				}
			}
		}
	}
	/**
	 * 支付
	 * @param cp_order_id 订单号
	 */
	public void Payment(String cp_order_id) {
		// Opens the pay-type list for the given order with the adapter's sid and listener and the
		// numeric uid; with no stored user or a uid of 0, it alerts No_Login.
		WXPreferencesManage prefsManage = new WXPreferencesManage(context);
		Play800UserEntity userProfile = prefsManage
				.getUserEntityInfo(WXConfig.WXTmpPFkey);
		int uid = userProfile == null ? 0 : Integer.parseInt(userProfile.uid);
		System.out.println("UID:" + uid);
		if (uid != 0) {
			//调用SDK支付
			if (adapter == null) {
				Toast.makeText(
						context,
						context.getString(context
								.getResources()
								.getIdentifier("WXBuoy_not_yet_open", "string",
										context.getPackageName())),
						Toast.LENGTH_SHORT).show();
			} else {
				WXBuoyPayInfoModel payInfo = adapter.getPayInfo();
				Play800PayTypeList paytypelist = new Play800PayTypeList(context, cp_order_id,payInfo.getSid(), uid, payInfo.getListener());
				paytypelist.show();
			}
		} else {
			WXCommon.alert(
					context,
					context.getString(context.getResources()
							.getIdentifier("No_Login", "string",
									context.getPackageName())));
		}
	}
	/**
	 * Must be set by the game before any payment; both Payment methods read pay info from it and
	 * show the not-open toast while it is null.
	 */
	public WXPayAdapter adapter;
	public void setBuyPayAdapter(WXPayAdapter adapter){
		this.adapter=adapter;
 	}

	public static String Decrypt(String s) {
		// Base64-decodes s and builds a String from the bytes; null or empty input gives null, and
		// malformed Base64 makes Base64.decode throw IllegalArgumentException.
		return TextUtils.isEmpty(s) ? null : new String(Base64
				.decode(s, Base64.DEFAULT));
	}

	/**
	 * RegID();注册界面
	 */
	public void RegID() {
		new Play800RegisterID(activity).show();
	}

	/**
	 * 账号绑定界面
	 */
	public void BingdingAccount(String tmp_account, String tmp_password) {
		new Play800BindingAccount(context, tmp_account, tmp_password).show();
	}
	/**
	 * 忘记密码
	 */
	public void Forget_password() {
		new Play800ForgetPasswrod(context).show();
	}
 
	public void  BuoyCenter()
	{
		@SuppressWarnings("unchecked")
		ArrayList<WXBuoyCenterItemBean> li=(ArrayList<WXBuoyCenterItemBean>) WXConfig.DialogData.get("iconinfo");
		if(li!=null)
			new Play800BuoyCenterActivity(activity).show(li);
	}
	/*
	 * 关闭悬浮球
	 */
	public void BuoyCenterClose()
	{		
		new Play800BuoyCenterActivity(activity).dismiss();
	}
 
	/**
	 * Base64编码
	 */
	public static String encrypt(String s) {
		// Base64-encodes the bytes of s in the default charset, and Base64.DEFAULT output contains
		// newlines; null or empty input gives null.
		return TextUtils.isEmpty(s) ? null : Base64.encodeToString(s.getBytes(),
				Base64.DEFAULT);
	}

	/***
	 * 建立账号openlogin
	 */
	public void onOpenLogin(Activity ac) {
		// If isCurr returns true, the login dialog opens; otherwise WXRequest.tmpUser is called
		// instead.
		boolean is = WXUser.getInstance().setContext(context).isCurr();
		if (is) {
			Login();
		} else {
			new WXRequest().tmpUser();
		}
	}

	public void showBuoy(Application a) {
		BuoyManage.getInstance(a).showBuoy();
	}

	public void leaveBuoy(Application a) {
		BuoyManage.getInstance(a).leaveBuoy();
	}

	/**
	 * Hides the buoy; the Facebook cleanup is the separate no-argument onDestroy.
	 */
	public void onDestroy(Application _application) {
		leaveBuoy(_application);
	}

	// 降至最低
	public void onPause(Application _application) {
		// Remembers that the buoy was visible so that onResume can show it again; a buoy that was
		// already hidden stays hidden.
		if (BuoyManage.Buoy_is_show) {
			pauseHideBuoy = true;
			leaveBuoy(_application);
		}
	}

	// 打开游戏
	public void onResume(Application _application) {
		// Shows the buoy when the buoy-centre dialog exists but is closed and the centre has asked
		// to hide the buoy; otherwise it shows only if onPause hid it, clearing the flag so this
		// happens once.
		if ((BuoyCenterDialog != null && !BuoyCenterDialog.isShowing() && Play800BuoyCenterActivity.hideBuoy)) {
			showBuoy(_application);
		} else if (pauseHideBuoy) {
			pauseHideBuoy = false;
			showBuoy(_application);
		}
	}
	public void shareResults(Bundle parameters)
	{
  
		// Hands the share parameters to the Facebook plugin without calling its init first.
		Facebook_plugin.getInstance().onAutoShare(parameters);
  	}

  
	/**
	 * 生命周期
	 */
	@Override
	public void onResume() {
		// The no-argument lifecycle overrides only forward to the Facebook plugin, while the
		// Application overloads above handle the buoy.
		Facebook_plugin.getInstance().facebook_onResume();
	}

	@Override
	public void onPause() {
		Facebook_plugin.getInstance().facebook_onPause();
	}

	@Override
	public void onDestroy() {
		Facebook_plugin.getInstance().facebook_onDestroy();
	}
}
