/*
 * Shows a full-screen web page, whose address arrives in the "url" intent extra, and links that
 * page to the native SDK. Page scripts can call back through a JavaScript object to close the
 * screen, hand a login key to the login screen's handler, open the Google payment list or show a
 * toast. Links are intercepted: a payment-result address is parsed and reported to the registered
 * pay listener before the screen closes, and every other address loads in the same view. The back
 * key steps back through web history before leaving the screen.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXCustomProgressDialog;
import com.jalralio.androidsdk.tw.common.WXDialogTaskManage;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.user.Play800Error;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.net.URLDecoder;

/**
 * 我的控制器界面
 */
public class Play800user_Center extends Play800BaseActivity{
	private ImageView WX_iv_find_passwrod_close;
	
	/**
	 * Web view that shows the page; onKeyDown also reads it to step back through page history.
	 */
	private WebView WX_wv_findpassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setRequestedOrientation(WXConfig.WXDirection);
		///设置不显示标题栏
		setContentView(context.getResources().getIdentifier("play800_webview_", "layout", context.getPackageName()));
		// Layout and view IDs are looked up by name at runtime in the context's package, so the
		// layout must define these names; here the layout's title row is hidden.
		findViewById(context.getResources().getIdentifier("wx_webview_title_ll", "id", context.getPackageName())).setVisibility(View.GONE);
		WXCustomProgressDialog.createDialog(Play800user_Center.this, context.getString(context.getResources().getIdentifier("FindActivity_alter", "string", context.getPackageName())));
		//接收地址
		String url=getIntent().getStringExtra("url");
		WX_wv_findpassword = (WebView) findViewById(context.getResources().getIdentifier("WX_wv_findpassword", "id", context.getPackageName()));
		WX_wv_findpassword.loadUrl(url);
		//启用功能
		WX_wv_findpassword.getSettings().setJavaScriptEnabled(true);
		WX_wv_findpassword.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// Exposed to page scripts as WXJsCallBack; scripts can call only the methods marked
		// @JavascriptInterface.
		WX_wv_findpassword.addJavascriptInterface(new Object() {
			@JavascriptInterface 
			public void closewebview() {
 				finish();
 				}
			// Forwards the key string to the login handler as a LoginReturn message, but only
			// while LoginDialog is set.
			@JavascriptInterface 
			public void loginreturn(String PFkey) {
				if (Play800user_Center.LoginDialog!=null) {
					Message msg=Play800Login.handler.obtainMessage();
					msg.what=Play800Login.LoginReturn;
					msg.obj=PFkey;
					Play800Login.handler.sendMessage(msg);
 				}
 			}
			
			// Bridge calls arrive off the main thread, so the payment dialog is built inside
			// runOnUiThread; uid must be a decimal integer, or Integer.valueOf throws.
			@JavascriptInterface
			public void OpenGooglePay(final String uid,String site,final String cp_order_id,final String sid,String version){
				runOnUiThread(new Runnable() { public void run() {
				Bundle bundle=WXRequest.getParamBundle();
				bundle.putString("sid", sid);
				bundle.putString("cp_order_id", cp_order_id);
				bundle.putInt("uid", Integer.valueOf(uid));
				System.out.println("openGooglePlay:"+bundle);
				new Play800PayGoogleList(context, bundle).show();
				}});
			}
			
			// Shows the text through the SDK toast helper, posted to the UI thread for the same
			// threading reason.
			@JavascriptInterface
			public void Toast(final String text){
				runOnUiThread(new Runnable() { public void run() { WXCustomProgressDialog.Toast(context, text); }});
			}
			
			
		}, "WXJsCallBack");
		 
		WX_wv_findpassword.setWebViewClient(new WebViewClient(){

		  	
		  
		  	@Override
            public void onPageFinished(WebView view, String url) {
		  		super.onPageFinished(view, url);
            }
		  	
		  	
		  	// Always returns true, so the WebView never follows a link by itself: PaymentCallback
		  	// consumes a payment-result address, and any other address is loaded explicitly into
		  	// the same view.
		  	@Override
		  	public boolean shouldOverrideUrlLoading(final WebView view,
		  			final String url) {
		  		super.shouldOverrideUrlLoading(view, url);
		  		Log.e("url", url);
		  		Context context=view.getContext();
		  		if (!PaymentCallback(context, url))
		  			view.loadUrl(url);
		  		return true;
		  	}
		  	
		  	 /**
             * 支付结果回调地址处理
            */
            private boolean PaymentCallback(Context context, String url) {
                    // Only addresses with this prefix count as payment results; their query is
                    // parsed, all SDK dialogs are closed, the listener is told, and the screen
                    // finishes.
                    if (url.startsWith("http://androidcallback")) {
                            Bundle values = WXCommon.parseUrl( url);
                            String errorCode = values.getString("error_code");
                            String order_id = values.getString("order_id");
                            String cp_order_id = values.getString("cp_order_id");
                            WXDialogTaskManage.getInstance().closeAllDialog();
                            // A missing or "0" error_code means success, and the listener gets
                            // cp_order_id and order_id; nothing is reported when no pay info or
                            // listener is registered.
                            if(errorCode==null||"0".equals(errorCode)){
                            	     Bundle bundle = new Bundle();
                                     bundle.putString("cp_order_id", cp_order_id);
                                     bundle.putString("order_id", order_id);
                                     if(Play800ManageUser.getInstance().adapter.getPayInfo()!=null&&Play800ManageUser.getInstance().adapter.getPayInfo().getListener()!=null){
                                    	 Play800ManageUser.getInstance().adapter.getPayInfo().getListener().paymentSuccess(bundle);
                                     }
                            }else{
								// Otherwise error_code is parsed as an integer for Play800Error,
								// so it must be numeric; error_msg is URL-decoded when present.
								String errorMsg = values.getString("error_msg") == null ? null : URLDecoder.decode(values
								.getString("error_msg"));
                            	if(Play800ManageUser.getInstance().adapter.getPayInfo()!=null&&Play800ManageUser.getInstance().adapter.getPayInfo().getListener()!=null){
                            		Play800ManageUser.getInstance().adapter.getPayInfo().getListener().paymentError(new Play800Error(Integer.parseInt(errorCode), errorMsg));
                            	}

                            }
                           finish();
                           return true;
                    }
                    return false;
            }
	
	 });

		
		WX_iv_find_passwrod_close=(ImageView) findViewById(context.getResources().getIdentifier("WX_iv_find_passwrod_close", "id", context.getPackageName()));
		WX_iv_find_passwrod_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Play800user_Center.this.finish();
			}
		});
	}
	
	/**
	 * 返回键优先回退网页历史
	 */
 @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the page history; once there is none left, the default key handling
		// takes over.
		if (keyCode == KeyEvent.KEYCODE_BACK && WX_wv_findpassword.canGoBack()) {
				WX_wv_findpassword.goBack();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
	}

}
