/*
 * Shows a promotional floating window over other apps and manages its lifetime. One instance, tied
 * to the first Application and Handler given to getInstance, owns a MarqueeTextView.
 * createFloatWindow adds that view to the WindowManager under a one-shot frame animation and fills
 * in the title later, and noticeFloatView replays a second animation only while the window is
 * shown. A click opens the promotion activity with the stored title and promotion. removeView,
 * also reached through destroyFloatView, clears the view so the next createFloatWindow builds a
 * new one.
 */
package com.obtatec.gsp.promotion;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.obtatec.gsp.service.GnCommplatformImplForBase;
import com.obtatec.gsp.util.GnCommonUtil;
import com.youju.statistics.YouJuAgent;

import java.util.ArrayList;
import java.util.List;

public class FloatWindowsManager {
	private Handler mHandler;
	private static WindowManager mWindowManager;
	private Application mApplication;
	/**
	 * True only after addView succeeds and until removeView; while true createFloatWindow adds
	 * nothing, and while false noticeFloatView does nothing.
	 */
	public boolean mIsFloatShow = false;
	private static FloatWindowsManager sInstance;
	private MarqueeTextView mFloatView;
	private String mPromotion;
	private String mFloatingWindowTitle;
	
	private FloatWindowsManager(Application application,Handler handler) {
		mApplication = application;
		mHandler = handler;
		mWindowManager = (WindowManager) mApplication.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Later calls return the first instance and ignore their arguments, so only the first Handler
	 * is used; a null application yields null even once an instance exists.
	 */
	public static synchronized FloatWindowsManager getInstance(Application application,Handler handler) {
		if (null == application) return null;
		if (null != sInstance) return sInstance;
		sInstance = new FloatWindowsManager(application,handler);
		return sInstance;
	}
	
	@SuppressLint("NewApi")
	public void createFloatWindow (List<Object> aniList ,final String floatingWindowTitle,String promotion) {
		// Each element must be a Drawable; an empty list returns before the title and promotion
		// are stored.
		List<Object> tempList = new ArrayList<Object>(aniList);
		if (tempList.size() == 0) return;
		// Stored before the already-shown check, so clicking a window that is already up launches
		// with these latest values.
		mPromotion = promotion;
		mFloatingWindowTitle = floatingWindowTitle;
		if(mIsFloatShow) {
			System.out.println("Float already show");
			return;
		}
		if (mFloatView == null) mFloatView = getView();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// The effective type is TYPE_TOAST on Android M and above and TYPE_SYSTEM_ALERT below it,
		// because the check two lines down overwrites the value.
		if (isAndroidM()) params.type = WindowManager.LayoutParams.TYPE_TOAST;
		else params.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		if (!isAndroidM()) params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
									  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = GnCommonUtil.parsePxByDp(mApplication, 275);
		params.height = GnCommonUtil.parsePxByDp(mApplication, 50);
		int screenHeight = mWindowManager.getDefaultDisplay().getHeight();
		params.x = 0;
		// For a 1920 px screen height, y = -960 + 50 = -910.
		params.y = -screenHeight / 2 + 50;
		AnimationDrawable frameAnimation =  new AnimationDrawable();
		for(int i = 0; i < tempList.size(); i++) {
			Drawable frame = (Drawable) tempList.get(i);
			// Frames last 42 ms each, so 24 frames play for about one second and the last one
			// stays shown.
			frameAnimation.addFrame(frame, 42);
		}
		frameAnimation.setOneShot(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mFloatView.setBackground(frameAnimation);
		else  mFloatView.setBackgroundDrawable(frameAnimation);
		frameAnimation.start();
		// Runs 2200 ms later and skips the text if removeView has cleared the view by then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mFloatView != null) mFloatView.setText(floatingWindowTitle);
			}
		}, 2200);
		try {
			mWindowManager.addView(mFloatView, params);
			mIsFloatShow = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Posted even when addView failed; removeView cancels this pending message 1 if the window
		// goes first.
		mHandler.sendEmptyMessageDelayed(1, 1000 * 60);
	}

	private boolean isAndroidM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	private MarqueeTextView getView() {
		MarqueeTextView tv = new MarqueeTextView(mApplication);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding(GnCommonUtil.parsePxByDp(mApplication, 68), 0,
				GnCommonUtil.parsePxByDp(mApplication, 37), 0);
		tv.setTextColor(Color.parseColor("#FFF362"));
		tv.setTextSize(12);
		tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		tv.setSingleLine();
		tv.setMarqueeRepeatLimit(-1);
		tv.setLayoutParams(params);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launches the promotion first, then records a clickNotice event between
				// YouJuAgent onResume and onPause.
				startRedPacket();
				GnCommplatformImplForBase gnCommplatform = (GnCommplatformImplForBase) GnCommplatformImplForBase
						.getInstance(mApplication);
				YouJuAgent.onResume(mApplication);
				gnCommplatform.addYouJuEvent(mApplication, "clickNotice",
						gnCommplatform.getYouJuBaseInfoMap(mApplication));
				YouJuAgent.onPause(mApplication);
			}

		});
		return tv;
	}

	private void startRedPacket() {
		final String action = "com.obtatec.gsp.pay.components.activities.PromotionActivity";
		try {
			Intent intent = new Intent(action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("floating_window_title", mFloatingWindowTitle);
			intent.putExtra("promotion",mPromotion);
			mApplication.startActivity(intent);
			// Reached only when startActivity did not throw; removeView below runs in both cases.
			PromotionFloatWindowService.getInstance().stopSelf();
		} catch (Exception e) {
			e.printStackTrace();
		}
		removeView();
	}

	public void removeView() {
		try {
			// If removing the view throws, mFloatView and the shown flag are kept; otherwise later
			// calls find null and return.
			if(mFloatView != null) {
				mWindowManager.removeView(mFloatView);
				mFloatView = null;
				mHandler.removeMessages(1);
				mIsFloatShow = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	public void noticeFloatView(List<Object> noticeList){
		if(noticeList == null) return ;
		if(noticeList.size() == 0) return ;
		if(!mIsFloatShow) {
			System.out.println("Float not show");
			return;
		}
		if(mFloatView == null) {
			System.out.println("mFloatView == null");
			return ;
		}
		// Frames of 83 ms replace the current background and play once; nothing happens unless the
		// window is shown and the list is non-empty.
		AnimationDrawable frameAnimation =  new AnimationDrawable();
		for(int i = 0; i < noticeList.size(); i++) {
			Drawable frame = (Drawable) noticeList.get(i);
			frameAnimation.addFrame(frame, 83);
		}
		frameAnimation.setOneShot(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mFloatView.setBackground(frameAnimation);
		else mFloatView.setBackgroundDrawable(frameAnimation);
		frameAnimation.start();
	}

	private boolean isCurrentAppInTop() {
		if (null == mApplication) return false;
		return mApplication.getPackageName().equals(GnCommonUtil.getTopActivityPkgName(mApplication));
	}

	public void destroyFloatView(){
		// The window stays while this app's package is the top activity's package, and is removed
		// otherwise.
		if (isCurrentAppInTop()) {
			System.out.println("isCurrentAppInTop return");
			return;
		}
		removeView();
	}
}
