/*
 * Keeps one floating button laid over the screen through the WindowManager. getInstance builds the
 * view and its window layout once. showBuoy adds the button only when a stored user exists and the
 * server-driven DialogData allows it, and leaveBuoy or the view's hide control removes it. The
 * static Buoy_is_show flag keeps each addView paired with one removeView.
 */
package com.jalralio.androidsdk.tw.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;
import com.jalralio.androidsdk.tw.ui.WXFloastView;

import java.util.List;

public class BuoyManage extends Play800BaseActivity implements OnClickListener{
	
	private static BuoyManage manage = null;
	/**
	 * Shared static object: params below is this same instance, so the values set in the
	 * constructor are the ones WXFloastView was handed when it was built.
	 */
	private static LayoutParams wmParams = new LayoutParams();
	private WXFloastView floastView;
	private WindowManager wm;
	public static boolean Buoy_is_show = false;
	private LayoutParams params;
	public static List<String> lists;
	
	
	private BuoyManage(final Context context) {
		View view = View.inflate(context,context.getResources().getIdentifier("wx_floastmeun", "layout", context.getPackageName()), null);
				view.findViewById(context.getResources().getIdentifier("wx_floast_hide", "id", context.getPackageName())).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Toast.makeText(context, "小球先隐藏，下次启动再回来", Toast.LENGTH_SHORT).show();
						leaveBuoy();
					}
				});
				// BuoyManage.context is the inherited static field, not the parameter, and it must
				// hold an Activity for this cast to succeed.
				floastView = new WXFloastView(context,wmParams, view, (Activity)BuoyManage.context);
				floastView.setBackgroundColor(Color.TRANSPARENT);
		floastView.setImageResource(context.getResources().getIdentifier("wx_buoy_icon", "drawable", context.getPackageName()));
		floastView.setOnClickListener(this);

		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		params=wmParams;
		
		// A system-level window type. Its flags let touches outside the button, and all key input,
		// reach the windows behind it.
		params.type = LayoutParams.TYPE_PHONE;
	    params.format = PixelFormat.RGBA_8888;	
	    params.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
	    params.gravity = Gravity.LEFT | Gravity.TOP;
	    params.x = 0;
	    params.y = 0;
	    params.width = LayoutParams.WRAP_CONTENT;
	    params.height = LayoutParams.WRAP_CONTENT;
		
	}

	
	/**
	 * Only the first caller's context is used; contexts passed on later calls are ignored.
	 */
	public static BuoyManage getInstance(Context context){
		if(null ==manage){
			synchronized (BuoyManage.class) {
				if(null ==manage){
					manage = new BuoyManage(context);
				}
			}
		}
		return manage;
	}
	
	@Override
	public void onClick(View v) {
		
		
	}

	public void showBuoy(){
		WXPreferencesManage manage = new WXPreferencesManage(context);
		Play800UserEntity userEntity = manage.getUserEntityInfo(WXConfig.WXTmpPFkey);
		// Needs an IsShowBuoy entry in DialogData that is a Boolean set to true.
		if(!Buoy_is_show && null !=userEntity && WXConfig.DialogData.size()>0 && (Boolean) WXConfig.DialogData.get("IsShowBuoy")){
			wm.addView(floastView,params);
			Buoy_is_show = true;
		}
	}
	
	
	public void leaveBuoy(){
		if(Buoy_is_show){
			wm.removeView(floastView);
			Buoy_is_show=false;
		}
	}
	

}
