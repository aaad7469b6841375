/*
 * Activity that shows the service terms. It sets the configured orientation, inflates
 * "play800_service_temrs" by name, loads the raw resource "p_service_terms" into a scrollable
 * TextView, and finishes when the back image is tapped.
 */
package com.jalralio.androidsdk.tw.ui;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalralio.androidsdk.tw.common.WXConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Play800Service_temrs extends Play800BaseActivity {
	
	private static final String TAG = "Play800Service_temrs";
	private TextView temrs_tv_body;
	private ImageView temrs_tv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation comes from WXConfig.WXDirection, so this screen follows the same setting as
		// the rest of the SDK.
		this.setRequestedOrientation(WXConfig.WXDirection);
		this.setContentView(getResources().getIdentifier("play800_service_temrs", "layout", getPackageName()));
		
		// Views are found only after setContentView; before it, findViewById returns null.
		temrs_tv_body = (TextView)this.findViewById(getResources().getIdentifier("temrs_tv_body", "id", getPackageName()));
		temrs_tv_back = (ImageView)this.findViewById(getResources().getIdentifier("temrs_tv_back", "id", getPackageName()));
		
		init();
		
	}
	private void init() {
		//设置滚动属性
		temrs_tv_body.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		//读取服务条款
		InputStream is= getResources().openRawResource(getResources().getIdentifier("p_service_terms", "raw", getPackageName()));
		String terms=convertStreamToString(is);
		temrs_tv_body.setText(terms);
		//返回点击
		temrs_tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Play800Service_temrs.this.finish();
			}
		});
	}
	/**
	 * Reads line by line and appends "\n" after each line, so the result always ends with a
	 * newline unless the stream is empty. Line endings are normalized to "\n". The reader uses the
	 * platform default charset. On an IOException the text read so far is returned, and the stream
	 * is always closed in finally.
	 */
	public String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != is)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return sb.toString();
    }
}
