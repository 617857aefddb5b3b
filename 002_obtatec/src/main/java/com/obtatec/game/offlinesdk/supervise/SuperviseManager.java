/*
 * Enforces a play-time limit. startGetTimeIntervalTask runs a SuperviseTask on the thread pool,
 * and that task's server reply may call startTimingTask with a limit in minutes. A single runnable
 * then counts minutes in the shared fields and reposts itself through GamePlatformImpl once a
 * minute. At the limit, showDialog puts SuperviseDialog on the platform's current activity. The
 * singleton holds the counter, so each start resets it and cancels any pending tick first.
 */
package com.obtatec.game.offlinesdk.supervise;

import android.app.Activity;
import android.text.format.DateUtils;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.ThreadPoolUtil;

public final class SuperviseManager {
    private static final String TAG = "SuperviseManager";
    /**
     * Limit in minutes; zero or below means timing is off.
     */
    private long mMaxTimeInterval = 0;
    /**
     * Minutes counted since the last successful start.
     */
    private long mPlayGameMinute = 0;

    private SuperviseManager() {

    }

    public static SuperviseManager getInstance() {
        return SuperviseManagerHolder.sInstance;
    }

    /**
     * The instance is created when getInstance first touches this holder.
     */
    static class SuperviseManagerHolder {
        private static SuperviseManager sInstance = new SuperviseManager();
    }

    public void startGetTimeIntervalTask() {
        ThreadPoolUtil.post(new SuperviseTask());
    }

    /**
     * 开始计时
     */
    public void startTimingTask(long timeInterval) {
        // A zero or negative interval turns timing off, ending a pending tick. The value is still
        // stored.
        mMaxTimeInterval = timeInterval;
        if(0 >= mMaxTimeInterval){
            GamePlatformImpl.removeCallbacks(mTimingRunnable);
            LogUtils.logd(TAG, "Supervise time interval = 0");
            return;
        }
        LogUtils.logd(TAG, "Supervise start timing");
        mPlayGameMinute = 0;
        // Removing first stops a restart from leaving two ticks queued, which would advance the
        // counter twice per minute.
        GamePlatformImpl.removeCallbacks(mTimingRunnable);
        GamePlatformImpl.postDelayed(mTimingRunnable, DateUtils.MINUTE_IN_MILLIS);
    }

    private Runnable mTimingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick counts the minute just played. With interval 3, the ticks at minutes 1 and
            // 2 post the next one, and the tick at minute 3 shows the dialog. After that nothing
            // is posted again.
            if (++mPlayGameMinute < mMaxTimeInterval) {
                LogUtils.logd(TAG, "mPlayGameMinute = " + mPlayGameMinute);
                GamePlatformImpl.postDelayed(mTimingRunnable, DateUtils.MINUTE_IN_MILLIS);
            } else {
                showDialog();
            }
        }
    };

    public void showDialog() {
        // Checked before posting; the activity is captured as final for the posted runnable.
        final Activity activity = GamePlatformImpl.getInstance().getActivity();
        if (null == activity || activity.isFinishing()) {
            return;
        }
        GamePlatformImpl.post(new Runnable() {

            @Override
            public void run() {
                // Exceptions from building or showing the dialog are logged here and not thrown on
                // to the poster.
                try {
                    SuperviseDialog dialog = new SuperviseDialog(activity);
                    // The event is sent before show(), so it is recorded even if show() throws.
                    StatisHelper.getInstance().send("superviseDialog", "显示家长监护弹窗");
                    dialog.show();
                } catch (Exception e) {
                    LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
                }
            }
        });
    }
    
}
