/*
 * A draggable floating button placed in a window through WindowManager, plus three menu entries in
 * a separate root view that each open a web page in Play800user_Center. Touch events rewrite the
 * shared layout params: moves past a small threshold drag the button, and releasing it snaps the
 * button to the nearest screen edge. A short press and release with few moves counts as a tap,
 * which opens the SDK's buoy center and leaves the buoy. The counters down_, move_, upCount and
 * move_tmp carry state across events so taps can be told apart from drags.
 */
package com.jalralio.androidsdk.tw.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jalralio.androidsdk.tw.common.BuoyManage;
import com.jalralio.androidsdk.tw.common.WXCommon;
import com.jalralio.androidsdk.tw.common.WXConfig;
import com.jalralio.androidsdk.tw.common.WXLogUtil;
import com.jalralio.androidsdk.tw.common.WXPreferencesManage;
import com.jalralio.androidsdk.tw.model.Play800UserEntity;
import com.jalralio.androidsdk.tw.user.Play800ManageUser;
import com.talvedor.bm.R;

/**
 * 悬浮面板View
 */
public class WXFloastView extends ImageView {
	private static final String TAG = "FloastView";
	/**
	 * Press position inside the view; it is subtracted from the raw screen coordinates so the
	 * button keeps the same offset under the finger while dragged.
	 */
	private float StartX;
	private float StartY;
	float touchRawX;
	float touchRawY;
	private WindowManager windowManager;
	/**
	 * Layout params of the floating window; drags and snaps rewrite x and y and push them through
	 * updateViewLayout.
	 */
	private WindowManager.LayoutParams wmParams = null;
	private Context context;
	private View rootView;
	private Activity activity;
	private PopupWindow popWin;

	/**
	 * Takes the params the view was added with and the root view that holds the menu items; the
	 * window manager comes from the application context.
	 */
	public WXFloastView(Context context, WindowManager.LayoutParams wmParams,
			View view, Activity activity) {
		super(context);
		windowManager = (WindowManager) getContext().getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		this.wmParams = wmParams;
		this.context = context;
		this.popWin = new PopupWindow(context);
		rootView = view;
		this.activity = activity;
		initView();
	}

	/**
	 * Counts of up, down and move events within the current gesture; they are reset after a
	 * detected tap, or at the next press after a drag.
	 */
	private int upCount = 0;
	private int down_ = 0;

	private int move_ = 0;
	private boolean MOVE = false;
	private boolean ispopme = false;

	private void initView() {
		rootView.findViewById(context.getResources().getIdentifier("wx_floast_user", "id", context.getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						hidePopup();
						boolean isnet=WXCommon.isNetworkConnected(context);
						boolean iswifi=WXCommon.isWifiConnected(context);
						// Refuses to open the user page when neither a network connection nor a
						// Wi-Fi connection is reported.
						if(isnet==false&&iswifi==false){
							Toast.makeText(context,context.getString(context.getResources().getIdentifier("WXFloastView_alter", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
							return;
						}
						WXPreferencesManage manage=new WXPreferencesManage(context);
						// The user page needs a stored login for the temporary key; its session id
						// and uid are added as query parameters to the first buoy address.
						Play800UserEntity userEntity=manage.getUserEntityInfo(WXConfig.WXTmpPFkey);
						if (userEntity==null) {
							Toast.makeText(context, context.getString(context.getResources().getIdentifier("WXFloastView_loginalter", "string", context.getPackageName())), Toast.LENGTH_SHORT).show();
							return;
						}
						String sessionId=userEntity.sessionId;
						String uid=userEntity.uid;
						
						Intent intent = new Intent(context,
								Play800user_Center.class);
						intent.putExtra("url", BuoyManage.lists.get(0)
								+ "?" + "sessionid=" + sessionId + "&"
								+ "uid=" + uid + "");
						// NEW_TASK lets startActivity work even when context is not an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						activity.overridePendingTransition(R.anim.zoomin,
								R.anim.zoomout);
					}
				});
		rootView.findViewById(context.getResources().getIdentifier("wx_floast_website", "id", context.getPackageName()))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hidePopup();
						Intent intent = new Intent(context,
								Play800user_Center.class);
						// The second and third entries open the second and third buoy addresses
						// unchanged, with no login check.
						intent.putExtra("url",BuoyManage.lists.get(1));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						activity.overridePendingTransition(R.anim.zoomin,
								R.anim.zoomout);
					}
				});
		rootView.findViewById(context.getResources().getIdentifier("wx_floast_forum", "id", context.getPackageName()))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						hidePopup();
						Intent intent = new Intent(context,
								Play800user_Center.class);
						intent.putExtra("url",BuoyManage.lists.get(2));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						activity.overridePendingTransition(R.anim.zoomin,
								R.anim.zoomout);
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchRawX = event.getRawX();
		touchRawY = event.getRawY();
		WXLogUtil.i(TAG, "currX" + touchRawX + "====currY" + touchRawY);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// move_tmp holds move_ from the previous event, so this resets the counters when the
			// last gesture included moves and was not cleared as a tap.
			if (move_ == move_tmp&&move_>0) {
				upCount = 0;
				move_ = 0;
				down_ = 0;
			}
			down_++;
			StartX = event.getX();
			StartY = event.getY();
			WXLogUtil.i(TAG, "startX" + StartX + "====startY" + StartY);
			break;
		case MotionEvent.ACTION_MOVE:
			move_++;
			MOVE = true;
			updateViewPosition();
			break;

		case MotionEvent.ACTION_UP:
			upCount++;
			updateViewPosition();
			// Centre of the button, used to choose the nearest edge.
			int up_x = wmParams.x + this.getWidth() / 2;
			int up_y = wmParams.y + this.getHeight() / 2;
			WXLogUtil.i(TAG, "+_+ 高：" + this.getHeight() + "宽:"
					+ this.getWidth());
			int height = windowManager.getDefaultDisplay().getHeight();
			int width = windowManager.getDefaultDisplay().getWidth();
			WXLogUtil.i(TAG, ">>>>>>>>>>>>>>>>>>>>>>>>>高："
					+ windowManager.getDefaultDisplay().getHeight() + "宽"
					+ windowManager.getDefaultDisplay().getWidth() + " x:"
					+ wmParams.x + " Y:" + wmParams.y + " UP_x:" + up_x
					+ " up_y" + up_y);
			// A centre in the top or bottom quarter snaps vertically to y 0 or the display height;
			// otherwise x snaps to 0 or the width. With a height of 1600, a centre at y 300 is
			// under 400 and goes to the top, while y 800 lies between 400 and 1200 and snaps
			// sideways.
			if (up_y < height / 4 | up_y > height / 4 * 3) {
				if (up_y < height / 2) {
					wmParams.y = 0;
					windowManager.updateViewLayout(this, wmParams);
				} else {
					wmParams.y = height;
					windowManager.updateViewLayout(this, wmParams);
				}
			} else {
				if (up_x < width / 2) {
					wmParams.x = 0;
					windowManager.updateViewLayout(this, wmParams);
				} else {
					wmParams.x = width;
					windowManager.updateViewLayout(this, wmParams);
				}
			}
			popx = wmParams.x;
			break;
		}
		move_tmp=move_;
		WXLogUtil.i(TAG, "1.0 DOWN:" + down_ + " MOVE:" + move_ + " UP:"
				+ upCount);
		// A tap is exactly one down and one up with at most three moves: down, two moves, up gives
		// 1, 2, 1 and fires OnClick, while four moves rule it out.
		if (upCount ==1 && down_ == 1 && move_ <=3) {
			upCount = 0;
			move_ = 0;
			down_ = 0;
			WXLogUtil.i(TAG, "点击了...");
			OnClick();
		}
		return super.onTouchEvent(event);
	}
	private int move_tmp;
	private int popx;

	/**
	 * 单击事件
	 */
	public void OnClick() {
		Play800ManageUser.getInstance().BuoyCenter();
		BuoyManage.getInstance(context).leaveBuoy();
	}

	private void updateViewPosition() {
		// The position follows the finger only from the fifth move on, so small jitter during a
		// tap does not shift the button, though the layout is still refreshed.
		if (move_ >= 5) {
			wmParams.x = (int) (touchRawX - StartX);
			wmParams.y = (int) (touchRawY - StartY-26);// 减去状态栏的高度
			WXLogUtil.i(TAG, "updateViewPosition");
		}
		windowManager.updateViewLayout(this, wmParams);
	}

	/**
	 * Dismisses the popup only when ispopme is set, then clears the flag.
	 */
	private void hidePopup() {
		if (ispopme) {
			popWin.dismiss();
			ispopme = false;
		}
	}
}
