/*
 * Builds two messages with the same look: a vertical LinearLayout on a named drawable background,
 * holding one white 18sp TextView with 20-pixel margins. createDialog returns a dialog that does
 * not close on an outside touch, and Toast shows a vertically centred toast. Resources are found
 * by name at runtime, so the style and drawable must exist in the host app's package.
 */
package com.jalralio.androidsdk.tw.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class WXCustomProgressDialog extends Dialog {

	/**
	 * Holds only the dialog from the most recent createDialog call; each call replaces it.
	 */
	private static WXCustomProgressDialog customProgressDialog = null;
	private Context context ;
	
	public WXCustomProgressDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Unlike the one-argument constructor, this one leaves the context field null, and
	 * createDialog uses this one.
	 */
	public WXCustomProgressDialog(Context context, int theme) {
		super(context,theme);
	}
	
	public static WXCustomProgressDialog createDialog(Context context,String msg){
		
		// getIdentifier returns 0 when the style name is missing, and the Dialog constructor then
		// falls back to the default theme.
		customProgressDialog = new WXCustomProgressDialog(context,context.getResources().getIdentifier("CustomProgressDialog", "style", context.getPackageName()));
		customProgressDialog.setCanceledOnTouchOutside(false);//点击外部时不消失
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundResource(context.getResources().getIdentifier("wx_toast_tips_bg", "drawable", context.getPackageName()));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		// Margins are raw pixels, not dp, so the padding looks smaller on denser screens;
		// setTextSize(18), by contrast, is in sp.
		p.topMargin=20;
		p.leftMargin =20;
		p.rightMargin = 20;
		p.bottomMargin = 20;
        tv.setText(msg);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setLayoutParams(p);
        linearLayout.addView(tv);
		customProgressDialog.setContentView(linearLayout);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		return customProgressDialog;
	}
	
	public static void Toast(Context context,final String text){
		Toast t = new Toast(context);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setBackgroundResource(context.getResources().getIdentifier("wx_toast_tips_bg", "drawable", context.getPackageName()));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.CENTER_VERTICAL;
		p.topMargin=20;
		p.leftMargin =20;
		p.rightMargin = 20;
		p.bottomMargin = 20;
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(18);
        tv.setLayoutParams(p);
        linearLayout.addView(tv);
        
		// Centres the toast vertically with no offsets. The toast keeps its default duration
		// because none is set.
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.setView(linearLayout);
        t.show();
	}
	
 
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
 
	    if (customProgressDialog == null){
	    	
	    }
    }
 
}
