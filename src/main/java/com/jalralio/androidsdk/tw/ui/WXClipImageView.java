/*
 * An ImageView that ignores its normal drawable and instead draws its own bitmap, unscaled, at the
 * top-left corner.
 */
package com.jalralio.androidsdk.tw.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WXClipImageView extends ImageView {

	/**
	 * 源图片
	 */
	private Bitmap bitmap;

	public WXClipImageView(Context context) {
		super(context);
	}

	public WXClipImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WXClipImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The view takes ownership of each bitmap: the previous bitmap is recycled, so callers must
	 * not use it afterwards.
	 */
	@Override
	public void setImageBitmap(Bitmap bm) {
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		bitmap = bm;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(bitmap!=null){
			canvas.drawBitmap(bitmap, 0, 0, new Paint());
		}
	}
}
