/*
 * Caches an Activity's screen size and density in a singleton and derives the shared button sizes
 * in WXConfig from them. Until init runs, these fields hold zero.
 */
package com.jalralio.androidsdk.tw.common;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.jalralio.androidsdk.tw.user.Play800ManageUser;

public class WXAppInfo{
    private static WXAppInfo instance = null;
    public int ScreenW;
    public int ScreenH;
    public float density;
    public int densityDpi;
    Activity activity;

    public static WXAppInfo getInstance() {
            if (null == instance) {
                    synchronized (Play800ManageUser.class) {
                            if (instance == null) {
                                    instance = new WXAppInfo();
                            }
                    }
            }
            return instance;
    }

    public void init(Activity ac) {
	activity = ac; 
	DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        ScreenW = metric.widthPixels;
        ScreenH = metric.heightPixels;
        density = metric.density;
        densityDpi = metric.densityDpi;
        // WXConfig is loaded before init runs, so its button sizes are set here
        WXConfig.BtnW = ScreenW / 4;
        // Example: a 1080-pixel-wide screen at 480 dpi gives BtnW 270, BtnH 93 (270 / 2.9 = 93.1,
        // truncated) and BtnR 48.
        WXConfig.BtnH = (int) (WXConfig.BtnW / 2.9);
        WXConfig.BtnR = densityDpi / 10;
    }
}
