/*
 * Supplies the bitmaps of the buoy center's grid, one ImageView per bitmap, sized so that three
 * columns and two rows fill the grid's container. The container's size is read once, in the
 * constructor, from Play800BaseActivity.BuoyCenterDialog. That dialog therefore has to be shown
 * and laid out before the adapter is built.
 */
package com.jalralio.androidsdk.tw.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalralio.androidsdk.tw.common.DensityUtil;
import com.jalralio.androidsdk.tw.ui.Play800BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXBuoyCenterAdapter extends BaseAdapter {
	private Context context;
	private List<Bitmap> list;
	private int GVWidth;
	private int GVHeight;

	public WXBuoyCenterAdapter(Context context, List<Bitmap> data) {
		this.context = context;
		this.list = data;
		RelativeLayout layout = (RelativeLayout) Play800BaseActivity.BuoyCenterDialog
				.findViewById(context.getResources().getIdentifier(
						"wx_buoy_center_gridview_relative", "id",
						context.getPackageName()));
		/*
		 * 获取gridview的大小
		 */
		GVWidth = layout.getWidth();
		// Before layout, getWidth and getHeight return 0, and GVWidth / 3 - 5 then comes out as
		// -5.
		GVHeight = layout.getHeight();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static Map<Integer, ImageView> imgs = new HashMap<Integer, ImageView>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageView mImageView = null;
		if (convertView == null) {

			// Each new cell is sized from the container: a 600 by 400 container gives 600/3-5 =
			// 195 by 400/2-5 = 195 pixels per cell.
			mImageView = new ImageView(context);
			/*
			 * 设置GridView每一项图片大小，3列2行，图片间隔为5
			 */
			mImageView.setLayoutParams(new AbsListView.LayoutParams(GVWidth / 3 - 5,
					GVHeight / 2 - 5));
			mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			/*
			 * 距顶和距左端的边距（未设置到视图上）
			 */
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					mImageView.getLayoutParams());
			layoutParams.setMargins(DensityUtil.dip2px(10), // 左
					DensityUtil.dip2px(10), // 上
					0, // 右
					0); // 下

		} else {
			// Recycled views keep the size set when they were created; only the bitmap changes.
			mImageView = (ImageView) convertView;
		}
		mImageView.setImageBitmap(list.get(position));
		return mImageView;
	}
}
