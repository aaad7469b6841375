/*
 * Shows the floating-buoy center as a dialog with a grid of item icons, and routes taps on those
 * items to web pages, payment, hiding the buoy or account binding. show passes the items to
 * initView, which wires the close button and calls getImgBitmap; that method starts one thread per
 * item to download its picture, falling back to a bundled default image. When a thread finds that
 * every item holds a bitmap, it posts the bitmap list to the handler, which builds the grid
 * adapter and click listener on the handler's thread. The context and dialog are shared with other
 * instances, and the static hideBuoy flag decides whether closing the panel brings the buoy back.
 */
package com.jalralio.androidsdk.tw.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralio.androidsdk.tw.adapter.WXBuoyCenterAdapter;
import com.jalralio.androidsdk.tw.common.BuoyManage;
import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.common.WXRequest;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.model.WXBuoyCenterItemBean;
import com.jalralio.androidsdk.tw.model.WXBuoyPayInfoModel;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 浮标中间显示界面
 *
 */
public class Play800BuoyCenterActivity extends Play800BaseActivity {
	private String TAG = "Play800BuoyCenterActivity";
	private TextView wx_buoy_center_close;
	private GridView wx_buoy_center_gridview;
	private ArrayList<WXBuoyCenterItemBean> data;
	/**
	 * Default icon, decoded in getImgBitmap before any download thread starts; it replaces any
	 * picture that fails to load or decode.
	 */
	Bitmap dfbitmap;
	/**
	 * Message code the download threads send once every item has a bitmap.
	 */
	protected static final int show_center = 1000;
	/**
	 * 供外部调用查看是否显示浮标的状态
	 */
	public static boolean hideBuoy = true;// true为显示  false为隐藏
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case show_center:
				// msg.obj holds the bitmaps in item order, and the click listener maps a tapped
				// position back into data, so both lists must keep the same length and order.
				WXBuoyCenterAdapter adapter = new WXBuoyCenterAdapter(context, (List) msg.obj);
				wx_buoy_center_gridview.setAdapter(adapter);
				wx_buoy_center_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() { @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) { CenterOnClick(position);}});
				break;
			}
		}
	};

	/**
	 * Stores the context in a static field shared by every instance, and builds the dialog unless
	 * one is showing, so that a new instance (as BuoyCenterClose makes) acts on the open panel.
	 */
	public Play800BuoyCenterActivity(Context context) {
		Play800BuoyCenterActivity.context = context;
		if (BuoyCenterDialog == null || !BuoyCenterDialog.isShowing())
			BuoyCenterDialog = getCustomerDialog(context, "play800_buoy_center_small");
	}

	/**
	 * 初始化界面
	 * 
	 * @param data
	 */
	private void initView(ArrayList<WXBuoyCenterItemBean> data) {
		this.data = data;
		// Views are looked up by resource name at run time, so the layout must keep these ids.
		wx_buoy_center_close = (TextView) BuoyCenterDialog.findViewById(context.getResources().getIdentifier("wx_buoy_center_close", "id", context.getPackageName()));
		wx_buoy_center_gridview = (GridView) BuoyCenterDialog.findViewById(context.getResources().getIdentifier("wx_buoy_center_gridview", "id", context.getPackageName()));

		wx_buoy_center_close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BuoyCenterDialog.dismiss();
				// After closing, the buoy comes back unless a HIDDEN item has cleared hideBuoy.
				if (hideBuoy) {
					BuoyManage.getInstance(context).showBuoy();
				}
			}
		});
		// The returned list is ignored; the grid is filled later through the handler, once all
		// pictures are in.
		getImgBitmap(data);
	}

	/**
	 * 处理GridView的Item点击事件
	 * 
	 * @param position
	 */
	private void CenterOnClick(int position) {
		WXBuoyCenterItemBean bean = data.get(position);
		// A NONE item with a link opens that link in Play800user_Center; for a logged-out user,
		// sessionid and uid are sent empty.
		if (bean.getLink() != null && WXBuoyCenterItemBean.NONE.equals(bean.getType())) {
			String session = "";
			Play800UserEntity userEntity = new WXPreferencesManage(context).getUserEntityInfo(WXConfig.WXTmpPFkey);
			//是否登录
			if (userEntity != null) {
				session = userEntity.sessionId;
			}
			Intent intent = new Intent(context, Play800user_Center.class);
			// For example, link L, session s and uid 7 give L, then the spliced common parameters,
			// then "&sessionid=s&uid=7".
			intent.putExtra("url", bean.getLink() + WXCommon.splice(WXRequest.getParamBundle()) + "&sessionid=" + session + "&uid=" + (userEntity == null ? "" : userEntity.uid));
			context.startActivity(intent);
		} else if (WXBuoyCenterItemBean.PAY.equals(bean.getType())) {
			String session = "";
			Play800UserEntity userEntity = new WXPreferencesManage(context).getUserEntityInfo(WXConfig.WXTmpPFkey);
			if (userEntity != null) {
				session = userEntity.sessionId;
			}
			// getLoggedInUser shows a login alert and returns null when no user is stored or its uid is
			// 0, so nothing opens for a logged-out user.
			Play800UserEntity user = getLoggedInUser();
			if (user != null) {
				Intent intent = new Intent(context, Play800user_Center.class);
				Bundle bundle = new Bundle();
				// Pay items need an adapter set on Play800ManageUser to supply the server, order
				// and role fields; without one, the not-open toast is shown.
				if (Play800ManageUser.getInstance().adapter != null) {
					WXBuoyPayInfoModel info = Play800ManageUser.getInstance().adapter.getPayInfo();
					bundle.putString("sid", info.getSid());
					bundle.putString("cp_order_id", info.getCp_order_id());
					bundle.putString("roleid", info.getRoleid());
					bundle.putString("rolename", info.getRolename());
					// Each '?' in the spliced pay parameters becomes '&', so they extend the query
					// string that was already started.
					intent.putExtra("url", bean.getLink() + WXCommon.splice(WXRequest.getParamBundle()) + "&sessionid=" + session + "&uid=" + userEntity.uid + WXCommon.splice(bundle).replace('?', '&'));
					context.startActivity(intent);
				} else {
					Log.e(TAG, "没有传入数据适配器");
					Toast.makeText(context, context.getString(context.getResources().getIdentifier("WXBuoy_not_yet_open", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
				}
			}

		} else if (WXBuoyCenterItemBean.HIDDEN.equals(bean.getType())) {
			// Cleared so that closing the panel later does not bring the buoy back.
			hideBuoy = false;
			dismiss();
			Toast.makeText(context, context.getResources().getIdentifier("WXBuoy_Hide", "string", context.getPackageName()), Toast.LENGTH_SHORT).show();
		} else if (WXBuoyCenterItemBean.NEWS.equals(bean.getType()) || WXBuoyCenterItemBean.SERVICE.equals(bean.getType())) {
			// 新闻和客服项不做处理
		} else if (WXBuoyCenterItemBean.USERS.equals(bean.getType())) {
			Play800UserEntity user = getLoggedInUser();
			if (user != null) {
				// The stored password is decrypted before use; only temporary accounts (isTmp
				// "YES") go on to binding, and others get the already-bound alert.
				user.passWord = Play800ManageUser.Decrypt(user.passWord);
				if ("YES".equals(user.isTmp)) {
					Play800ManageUser.getInstance().BingdingAccount(user.userName, user.passWord);
				} else {
					WXCommon.alert(context, context.getString(context.getResources().getIdentifier("BuildActivity_IsBuild", "string", context.getPackageName())));
				}
			}
		} else {
			// Any type not matched above is treated as not yet open.
			Toast.makeText(context, context.getString(context.getResources().getIdentifier("WXBuoy_not_yet_open", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 得到按键的bitmap
	 * 多线程处理网络图片
	 * 
	 * @param data
	 */
	private synchronized List getImgBitmap(final ArrayList<WXBuoyCenterItemBean> data) {
		// Decoded on the calling thread before the threads start, so every thread can fall back to
		// it.
		dfbitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("wx_buoycenter_default", "drawable", context.getPackageName()));
		for (int i = 0; i < data.size(); i++) {
			final WXBuoyCenterItemBean bean = data.get(i);
			// 下载对应图片
			new Thread(new Runnable() {
				public void run() {
					// Locking on the class makes the downloads run one at a time, even across
					// instances.
					synchronized (Play800BuoyCenterActivity.class) {
						try {
							URL url = new URL(bean.getPic());
							HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
							// A non-OK response and a stream that fails to decode both leave the
							// default image in place.
							if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
								Bitmap bitmap = BitmapFactory.decodeStream(httpURLConnection.getInputStream());
								bean.setBitMap(bitmap == null ? dfbitmap : bitmap);
								WXLogUtil.i(TAG, "加载图片完成 ：" + bean.getPic());
							} else {
								bean.setBitMap(dfbitmap);
								WXLogUtil.i(TAG, "加载图片失败 ：" + bean.getPic());
							}
							httpURLConnection.disconnect();
						} catch (IOException e) {
							// On an IOException the default image is set, and the completion check
							// runs here as well as after the block.
							bean.setBitMap(dfbitmap);
							if (BitMapDownloadSuccess(data)) {
								ArrayList<Bitmap> bit = new ArrayList<Bitmap>();
								for (WXBuoyCenterItemBean Bean : data) {
									bit.add(Bean.getBitMap());
								}
								Message msg = handler.obtainMessage();
								msg.what = show_center;
								msg.obj = bit;
								handler.sendMessage(msg);
							}
							e.printStackTrace();
						}
					}

					// Every thread checks for completion. With three items, the first two threads
					// to finish see a null bitmap and send nothing; the last sees all three set
					// and posts the list.
					if (BitMapDownloadSuccess(data)) {
						ArrayList<Bitmap> bit = new ArrayList<Bitmap>();
						for (WXBuoyCenterItemBean Bean : data) {
							bit.add(Bean.getBitMap());
						}
						Message msg = handler.obtainMessage();
						msg.what = show_center;
						msg.obj = bit;
						handler.sendMessage(msg);
					}

				}
			}).start();

		}
		return data;
	}

	/**
	 * 判断图片是否下载完成
	 * 
	 * @param items
	 * @return
	 */
	private boolean BitMapDownloadSuccess(ArrayList<WXBuoyCenterItemBean> items) {
		// Returns true for an empty list, though with no items no thread is started to call this
		// check.
		for (WXBuoyCenterItemBean wxBuoyCenterItemBean : items) {
			if (wxBuoyCenterItemBean.getBitMap() == null) {
				// 如果有一张没有下载成功，自动会返回false
				return false;
			}
		}
		return true;
	}

	public void dismiss() {
		BuoyCenterDialog.dismiss();
	}

	public void show(ArrayList<WXBuoyCenterItemBean> data) {
		// initView must run first, so the views, listeners and downloads exist before the dialog
		// appears; the grid stays empty until every picture is loaded.
		initView(data);
		BuoyCenterDialog.show();

	}

	private Play800UserEntity getLoggedInUser() {
		Play800UserEntity userEntity = new WXPreferencesManage(context).getUserEntityInfo(WXConfig.WXTmpPFkey);
		// uid must be a numeric string. No stored user, like a uid of 0, means not logged in, and
		// non-numeric text throws NumberFormatException.
		int uid = userEntity == null ? 0 : Integer.parseInt(userEntity.uid);
		System.out.println("UID:" + uid);
		// A uid of 0 counts as logged out: the login alert is shown and null is returned.
		if (uid == 0) {
			WXCommon.alert(context, context.getString(context.getResources().getIdentifier("No_Login", "string", context.getPackageName())));
			userEntity = null;
		}
		return userEntity;
	}

}
