/*
 * Full-screen activity that shows the password-recovery web page in a WebView and keeps a progress
 * dialog up while pages load. The dialog is shown before the first load and again for each link
 * the page follows, and is dismissed when a page finishes. The close icon dismisses it and
 * finishes the activity.
 */
package com.jalralio.androidsdk.tw.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXCustomProgressDialog;

public class Play800FindPasswrod extends Play800BaseActivity {
	private ImageView WX_iv_find_passwrod_close;
	private WebView WX_wv_findpassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this must
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(WXConfig.WXDirection);
		setContentView(context.getResources().getIdentifier("play800_webview_", "layout", context.getPackageName()));
		final WXCustomProgressDialog cDialog = WXCustomProgressDialog.createDialog(this, context.getString(context.getResources().getIdentifier("FindActivity_alter", "string", context.getPackageName())));
		
		WX_wv_findpassword = (WebView) findViewById(context.getResources().getIdentifier("WX_wv_findpassword", "id", context.getPackageName()));
		cDialog.show();
		WX_wv_findpassword.loadUrl(WXConfig.WXbaseUrl + WXConfig.WXFindPassword);
		// 设置支持javascript脚本
		WX_wv_findpassword.getSettings().setJavaScriptEnabled(true);
		// 设置布局算法
		WX_wv_findpassword.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		WX_wv_findpassword.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				cDialog.dismiss();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView rather than an outside app, and the
				// progress dialog shows again until that page finishes.
				cDialog.show();
				view.loadUrl(url);
				return true;
			}

		});
		WX_iv_find_passwrod_close = (ImageView) findViewById(context.getResources().getIdentifier("WX_iv_find_passwrod_close", "id", context.getPackageName()));
		WX_iv_find_passwrod_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is dismissed first so it does not outlive the finishing activity's
				// window.
				cDialog.dismiss();
				finish();
			}
		});
	}
}
