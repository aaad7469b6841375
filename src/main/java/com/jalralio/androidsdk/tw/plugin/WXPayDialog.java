/*
 * Shows a web payment page in a full-screen dialog, with a title bar and a close button above a
 * WebView that loads the given URL. Every navigation passes through PayWebViewClient into
 * PaymentCallback. A URL with the callback prefix closes the dialogs and reports success or error
 * to the listener. Any other URL is loaded in the same WebView. Page scripts reach the dialog
 * through the "android" object to show or hide a progress box, close the dialog or go back, and
 * the back key walks the WebView history before closing.
 */
package com.jalralio.androidsdk.tw.plugin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.common.WXCallbackListener;
import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.user.Play800Error;

import java.net.URLDecoder;

/**
 * 
 * 游戏币充值中心
 *
 */

public class WXPayDialog extends Dialog{
	/** 模块名称 **/
	private String moduleName;
	/** 上下文对象 **/
	private Context context;
	/** 支付的URL **/
	private String url;
	/** 回调监听 **/
	private WXCallbackListener listener;
	/** 顶部标题 **/
	private TextView titleView;
	/** web视图对象 **/
	private WebView webView;
	/** web视图客户器对象 **/
	private WebViewClient webViewClient;
	/** 进度框 **/
	private ProgressDialog progressDialog;
	
	/** 中间内容 **/
	private LinearLayout mContent;
	/** 顶部条 **/
	private RelativeLayout dialogTitle;

	/**
	 * 支付构造器
	 * @param context 上下文对象
	 * @param url 支付URL
	 * @param moduleName 模块名称
	 * @param listener 回调监听对象
	 */
	public WXPayDialog(Context context, String url, String moduleName,
			WXCallbackListener listener) {
		super(context);
		this.context = context;
		this.url = url;
		this.moduleName = moduleName;
		this.listener = listener;
		// The client is created here, before onCreate, so setUpWebView can attach it. Its
		// constructor looks up a string resource by name, so that resource must exist in the host
		// package or getString throws.
		this.webViewClient = new PayWebViewClient();
	}
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before any content is added; calling it after
        // addContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		mContent = new LinearLayout(getContext());
		mContent.setOrientation(LinearLayout.VERTICAL);
		// The title is added before the WebView, so it sits on top in the vertical layout.
		// mContent must already exist because both setup methods add to it.
		setUpTitle();
		setUpWebView();
		getContext().setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		addContentView(mContent, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * 
	 * 说明: 初始化WebView
	 */
	private void setUpWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(FILL);
		webView.setVisibility(WebView.VISIBLE);
		
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Confirming at once dismisses the page alert without showing any box. Returning
				// true tells the WebView the alert was handled.
				result.confirm();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Page titles are copied into the title bar as each page reports them.
				if (titleView != null)
					titleView.setText(title);
			}
		});

		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
		// Registered under the name "android", so page scripts call methods such as
		// window.android.showTip.
		webView.addJavascriptInterface(new AndroidBridge(), "android");
		webView.loadUrl(url);
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(false);		
		settings.setDomStorageEnabled(true);
		// 1024*1024*12 = 12,582,912 bytes, a 12 MiB cap on the application cache.
		settings.setAppCacheMaxSize(1024*1024*12);
		// getDir creates or opens a private folder named app_cache in the app's data directory.
		String appCachePath =  getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		settings.setAppCachePath(appCachePath);
		settings.setAllowFileAccess(true);
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
		mContent.addView(webView);
	}
	/**
	 * 
	 * 说明: 初始化标题栏目
	 */
	private void setUpTitle() {
		dialogTitle = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams paramLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		paramLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView = new TextView(getContext());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setLayoutParams(paramLayoutParams);
		TextView closeBtn = new TextView(getContext());
		closeBtn.setText("×");
		closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
		closeBtn.setLayoutParams(rightLayoutParams);
		closeBtn.setClickable(true);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The close button runs the close callback, then dismisses this dialog. It also
				// asks WXDialogTaskManage to drop the dialog registered as "PayTypeListDialog".
				doCloseCallback(view.getContext());
				dismiss();
				WXDialogTaskManage.getInstance().removeDialog("PayTypeListDialog");
			}
		});
		dialogTitle.addView(titleView);
		dialogTitle.addView(closeBtn);

		dialogTitle.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Raw pixels: none on the left, 3 on the top and bottom, and 8 on the right so the × is
		// not flush with the edge.
		dialogTitle.setPadding(0, 3, 8, 3);
		mContent.addView(dialogTitle);
	}
	/**
	 * 监听返回时间,按返回回退页面
	 */

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first event of a held key. Holding back therefore
		// goes back one page, not many.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (webView.canGoBack())
				webView.goBack();
			else {
				dismiss();
				doCloseCallback(getContext());
			}
			// The back key is consumed in both branches, so the default dialog cancel never runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}


	/**
	 * 用户关闭支付界面时调用
	 * @param context
	 */
	public void doCloseCallback(Context context) {
		// Only logs. The listener receives no cancel event.
		System.out.println("用户取消了支付");
		System.out.println(moduleName);
	}

	private boolean PaymentCallback(Context context, String url) {
		// 安卓专用回调地址
		if (url.startsWith("http://androidcallback")) {
			dismiss();
			Bundle bundle = WXCommon.parseUrl(url);
			String error_code = bundle.getString("error_code");
			String order_id = bundle.getString("order_id");
			String cp_order_id = bundle.getString("cp_order_id");
			// All managed dialogs are closed before the listener runs, so the listener sees no
			// payment UI still open.
			WXDialogTaskManage.getInstance().closeAllDialog();
			if (error_code == null || "0".equals(error_code)) {
				Bundle values = new Bundle();
				values.putString("cp_order_id", cp_order_id);
				values.putString("order_id", order_id);
				listener.paymentSuccess(values);
			} else {
				String error_msg = bundle.getString("error_msg");
				// The single-argument decode uses the platform default charset. It turns '+' into
				// a space and decodes %XX sequences.
				error_msg = error_msg == null ? null : URLDecoder.decode(error_msg);
				listener.paymentError(new Play800Error(Integer
						.parseInt(error_code), error_msg));
			}
			// Returning true makes the caller skip loading the callback URL.
			return true;
		}
		return false;
	}
	
	private class PayWebViewClient extends WebViewClient {
		/**
		 * A separate field from the dialog's own progressDialog, which is the one AndroidBridge
		 * shows and hides.
		 */
		private ProgressDialog progressDialog;
		public PayWebViewClient() {
			progressDialog = new ProgressDialog(getContext());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setMessage(context.getString(context.getResources().getIdentifier(
							"PayPriceActivity_alter", "string", context.getPackageName())));
		}

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			super.shouldOverrideUrlLoading(view, url);
			Log.e("url", url);
			Context context = view.getContext();
			// Any URL that is not a callback is loaded in this WebView. Returning true for every
			// URL keeps navigation out of external browsers.
			if (!PaymentCallback(context, url))
				view.loadUrl(url);
			return true;
		}
	}

	/**
	 * web支付的JS交互接口
	 */
	private class AndroidBridge {
		// 显示提示
		@JavascriptInterface
		public void showTip(final String msg, final int loadingType) {
			// JavaScript interface methods run on a WebView background thread, so dialog work is
			// posted to the UI thread.
			webView.post(new Runnable() { public void run() {
			// Only loadingType 1 shows a box; other values do nothing. The new dialog is stored in
			// the field that hideTip dismisses.
			if (loadingType == 1) {
				progressDialog = new ProgressDialog(
						webView.getContext());
				progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage(msg);
				progressDialog.show();
			} 
			}});
		}

		// 隐藏提示
		@JavascriptInterface
		public void hideTip(int loadingType) {
			webView.post(new Runnable() { public void run() {
			// loadingType is ignored. The null check makes a second hideTip do nothing.
			if (progressDialog == null) return;
			progressDialog.dismiss();
			progressDialog = null;
			}});
		}

		// 关闭对话框
		 @JavascriptInterface
		 public void closeDialog() {
		 // Dialog.dismiss may be called from any thread, so it is not posted. Neither the close
		 // callback nor the listener is notified.
		 dismiss();
		 }

		// 回退WebView视图
		 @JavascriptInterface
		 public void goBack() {
		 // WebView methods must run on the UI thread, so goBack is posted.
		 webView.post(new Runnable() { public void run() { webView.goBack(); }});
		 }

	}
	
	public WebView getWebView() {
		// Null until onCreate has run setUpWebView.
		return webView;
	}
	

}
