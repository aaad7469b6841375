/*
 * Holds the SDK's global settings as static fields: the base address, relative API paths, payment
 * type codes, preference keys, UI texts, colours and sizes. Most fields are mutable and shared
 * across the whole process. DialogData is filled at runtime and read by the floating-button code.
 * Static initializers run once at class load, so derived values such as WXRegion and the button
 * sizes capture whatever state exists at that moment.
 */
package com.jalralio.androidsdk.tw.common;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public  class WXConfig {
	public static String WXVersion="android.tw.1.1.8";
	public static String WXbaseUrl = "https://app.gamesdk.example/";
	public static String WXkey = "";//游戏Key
	public static String WXSite = "";//游戏site
	public static String WXAid = "";
	
	//用于保存后台控制变量返回的参数
	public static Map<String,Object> DialogData = new HashMap<String, Object>();
	public static final String WXUSRE_PLAY800 = "play800";
	public static final String WXUSER_FACEBOOK = "facebook";
	public static final String WXUSER_PLAYTMP = "playtmp";
	
	public static String facebookLogin = "https://app.gamesdk.example/api_login/facebookredirect";
	public static String GoogleLogin = "https://app.gamesdk.example/api_login/googleredirect";
	
	public static String findpass = "https://tw.gamesdk.example/m_sdkuser/findpass";
	
	public static String RegAgreementUrl = "https://tw.gamesdk.example/m_service/zrsm";
	
	public static String URL_PAYLIST = "https://www.gamesdk.example/newsdkpay/paytypelist";//充值方式
	
	public static String WXPayCurr = "NT$";
	
	/**
	 * Built once from the default locale, for example "&region=en" for English, so a later locale
	 * change is not reflected. The leading ampersand means it is appended to an existing query
	 * string.
	 */
	public static String WXRegion = "&region="+Locale.getDefault().getLanguage();
	
	/**
	 * method 接口方法
	 */
	public static String WXMethodActivate = "api/activate";//获取tmpuid
	public static String WXMethodLogin = "api/login";//正式用户登陆
	public static String WXMethodReg = "api/regist";//注册账号
	public static String WXMethodReplacetmp = "api/bindaccount";//绑定账号
	public static String WXMethodDefaultAccount = "api/defaultaccount";//获取默认账号
	public static String WXMethodAutoShare = "api2/share";//登陆自动分享
	public static String WXMethodFacebookLogin = "api/facebooklogin";//FB分享登陆
	public static String WXMethodPriceList = "api2/getpricelist"; // paypal 充值列表
	public static String WXMethodTypePayList = "api2/gettypepaylist"; // 发送充值返回充值方式
	public static String WXMethodFacebookSync="api2/facebookasync"; //facebook 分享恢复
	
	public static String WXMethodChargeCreate = "api/google_charge_create";//google 充值资源ID
//支付
	public static String WXMethodPayGoogleSuccess = "api/google_charge_success";//google 回调给sdk的参数
	public static String WXMethodPayGoogleVerify = "api/google_charge_verify2";//sdk验证google的支付结果
	
	public static String WXMethodPay_GashCard = "sdkpay/gashcard";// 点卡充值
	
	public static String WXMethodPay_GashOnline = "sdkpay/gashonline";// 网银充值
	
	public static String WXMethodPay_MycardCard = "sdkpay/mycardcard";// mycard卡充值	
	
	public static String WXMethodPay_MycardOnLine = "sdkpay/mycardonline";// mycard网银充值
	
	public static String WXMethodPay_Paypal = "sdkpay/paypal";// paypal充值
	
	public static String WXMethodPay_Mol = "sdkpay/mol";// mol充值
	
	/**
	 * Ends with "?" so that query parameters can follow directly.
	 */
	public static String WXFloatShow ="api/getopenicon?";// 控制是否显示
	
	public static String WXDialogData ="api_sdk/dialog?";// 数据给
	
	/**
	 * Preferences key under which BuoyManage looks up the stored user entity.
	 */
	public static String WXTmpPFkey = "wxtmpUserSharedPreferences";
	
	public static int DialogWeight = 300;// 系统窗口控制弹框宽度单位DP
	public static int DialogHeight = 200;// 系统窗口控制弹框高度单位DP
	
	/**
	 * If WXAppInfo.init has not run when this class loads, ScreenW and densityDpi are 0, so all
	 * three sizes start at 0 until init recomputes them.
	 */
	public static int BtnW = WXAppInfo.getInstance().ScreenW / 4;
	public static int BtnH = (int) (BtnW / 2.9);
	public static int BtnR = WXAppInfo.getInstance().densityDpi / 10;
	
	public static int PayBtnBack = Color.rgb(252, 126, 42);
	public static int PayListViewBack = Color.rgb(240, 240, 240);
	
	public static String BtnFbName= "Facebook 登录";// 初始化按钮时候 "Facebook登录"
	public static String btnGusName= "Guest 账号登录";// 初始化按钮时候"游客登录"
	public static String WXTextSelectPayType= "选择充值方式";// 充值列表标题
	public static String WXTextGooglePlay = "Google Play支付"; //google play支付选项内容
	
	public static int WXDirection = 1; // 0: 横屏 1:竖屏
	
	//初始化参数数据
	public static String WXUserKey= "wxUserKeyreferencesssss";
	public static String WXFindPassword= "wapuser/iforgo";
	
	
	public static String WXWAPuser = "wapuser/session_login";
	
	public static String WXWAPsite = "wap";
	public static String WXWAPServer = "wapuser/service?site=";
	
	/**
	 * Payment type identifiers are plain int constants, so each must stay unique for a comparison
	 * on them to tell the types apart.
	 */
	public static final int WXPAY_GASHCARD_PAYPAL = 1;// paypal
	public static final int WXPAY_GASHCARD_MOL = 3;// mol
	public static final int WXPAY_MYCARDONLINE = 5;// mycard网银
	public static final int WXPAY_MYCARDCARD = 6;// mycard点数卡充值
	
	public static final int WXPAY_GASHCARD_TW = 11;// 台湾 点数卡
	public static final int WXPAY_GASHONLINE = 12; // 台湾网银
	public static final int WXPAY_GASHCARD_HK = 15;// 香港 点数卡
	
	public static final int WXPAY_GOOGLEPLAY = 14; // Google play 支付
	
	
	
	/**
	 * Returns the requested orientation when it is exactly PORTRAIT or LANDSCAPE. Any other value,
	 * including UNSPECIFIED, SENSOR or the reverse variants, is replaced by a guess from the
	 * current display size. The result uses ActivityInfo constants, not the 0/1 scheme of
	 * WXDirection.
	 */
	public static int ScreenOrient(Activity activity) {
		int orientation = activity.getRequestedOrientation();
		if(orientation!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT&&orientation!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){ 
			WindowManager windowManager = activity.getWindowManager(); 
			Display display = windowManager.getDefaultDisplay(); 
			int screenWidth = display.getWidth(); 
			int screenHeight = display.getHeight(); 
			// Example: a 1080 x 1920 display is narrower than it is tall, so it gives portrait; a
			// square display falls through to landscape.
			if (screenWidth < screenHeight) { 
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; 
			} else {
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; 
			}
		}
		
		return orientation;
	}
}
