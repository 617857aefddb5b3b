/*
 * A started, unbound service that drives the promotion bar through the FloatWindowsManager
 * singleton. onCreate records itself in sInstance and gives the manager the shared main-thread
 * Handler. Each onStartCommand asks the manager to create the bar with plain colour frames. The
 * removal message or onDestroy takes the bar down. The static Handler reaches the live service
 * only through sInstance, so a removal message that comes after the service is gone does nothing.
 */
package com.obtatec.gsp.promotion;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.obtatec.game.offlinesdk.utils.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the promotion bar of {@link FloatWindowsManager}. Each start shows the bar with the
 * intent's {@link #EXTRA_TITLE} and {@link #EXTRA_PROMOTION} (a start while it shows flashes it
 * and keeps the new values for the click); the bar goes, and the service stops, when the manager's
 * 60 s message arrives or the bar is clicked.
 */
public class PromotionFloatWindowService extends Service {
	public static final String EXTRA_TITLE = "floating_window_title";
	public static final String EXTRA_PROMOTION = "promotion";
	/** The message FloatWindowsManager sends 60 s after showing the bar. */
	private static final int MSG_REMOVE_BAR = 1;

	private static PromotionFloatWindowService sInstance;
	/**
	 * Static because the manager is a singleton that keeps the first Handler it is given, also for
	 * later runs of this service.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REMOVE_BAR && sInstance != null) {
				sInstance.mManager.removeView();
				// stopSelf leads to onDestroy, which asks the manager to remove the bar again and
				// clears sInstance.
				sInstance.stopSelf();
			}
		}
	};

	private FloatWindowsManager mManager;

	/** The running service, or null when it is not running. */
	public static PromotionFloatWindowService getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mManager = FloatWindowsManager.getInstance(getApplication(), sHandler);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// Read before createFloatWindow, which may change mIsFloatShow. Only a bar that was
			// already on screen gets the extra two-frame notice.
			boolean wasShown = mManager.mIsFloatShow;
			mManager.createFloatWindow(frames(R.color.install_page_color), intent.getStringExtra(EXTRA_TITLE),
					intent.getStringExtra(EXTRA_PROMOTION));
			if (wasShown) {
				mManager.noticeFloatView(frames(R.color.orange, R.color.install_page_color));
			}
		}
		// START_NOT_STICKY keeps the system from recreating the service after its process is
		// killed, so no bar comes back without a fresh start.
		return START_NOT_STICKY;
	}

	/** Plain colour frames for the bar's background animation. */
	private static List<Object> frames(int... colors) {
		// Each value becomes one ColorDrawable frame, in the order given. One value gives a single
		// frame; two give the pair used for the notice.
		List<Object> frames = new ArrayList<Object>();
		for (int color : colors) {
			frames.add(new ColorDrawable(color));
		}
		return frames;
	}

	@Override
	public void onDestroy() {
		mManager.removeView();
		// A newer instance may already have replaced sInstance. Clearing the field only when it
		// still holds this instance keeps the newer one reachable by the Handler.
		if (sInstance == this) {
			sInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
