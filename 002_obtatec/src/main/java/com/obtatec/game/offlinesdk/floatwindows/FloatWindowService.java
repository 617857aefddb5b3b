/*
 * A started service that controls when the float window is visible. On create it shows the float
 * through FloatWindowsManager and registers a receiver for the account-change broadcast. Each
 * onStartCommand restarts a loop that runs every 3000 ms: it shows the float while this app is in
 * the foreground and dismisses it otherwise. The same loop reports foreground and background
 * statistics, but only on transitions. onDestroy stops the loop, tears down the float and
 * unregisters the receiver.
 */
package com.obtatec.game.offlinesdk.floatwindows;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.net.NetworkUtil;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.Constant;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.Utils;

public class FloatWindowService extends Service {
    private static final String TAG = "FloatWindowService";
    /**
     * Process-wide flag, written through the synchronized setter and cleared on every account
     * change.
     */
    private static boolean sIsLogonGameHall = false;
    private FloatWindowsManager mFloatWindowsManager;

    /**
     * Remembers the last reported foreground state, so youjuOnResume and youjuOnPause fire once
     * per transition rather than on every 3 s tick.
     */
    private boolean mIsCurrentApp = false;

    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        LogUtils.logd(TAG, "onCreate");
    }

    private void init() {
        // Without an app context the service stops at once and leaves mFloatWindowsManager and
        // mReceiver null; onStartCommand and onDestroy both check for that.
        if (null == GamePlatformImpl.getAppContext()) {
            stopSelf();
            return;
        }
        mFloatWindowsManager = FloatWindowsManager.getInstance();
        mFloatWindowsManager.showFloat(this);
        mReceiver = new AccountBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AccountBroadcastReceiver.AMIGOPLAY_CHANGE_ACCOUNT_SUCCESS);
        // The broadcast comes from another app; Android 14 refuses a receiver that does not say so.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, intentFilter);
        }
    }

    public static class AccountBroadcastReceiver extends BroadcastReceiver {
        private static final String AMIGOPLAY_CHANGE_ACCOUNT_SUCCESS = "amigoplay_account_change_success";
        @Override
        public void onReceive(Context context, Intent intent) {
             // Only this action is handled; the order of steps is account copy, lottery reset,
             // login flag, then network notice.
             if (AMIGOPLAY_CHANGE_ACCOUNT_SUCCESS.equals(intent.getAction())) {
                 asyncAccountWithAmigoplay(intent);
                 GamePlatformImpl.getInstance().resetLotteryDrawView();
                 setLogonGameHall(false);
                 NetworkUtil.onLoginSuccess();
                 return;
             }
        }
        /**
         * getStringExtra returns null for a missing extra, so an absent key stores null into the
         * matching Constant field.
         */
        public void asyncAccountWithAmigoplay(Intent intent) {
            String uuid = intent.getStringExtra("key_uuid");
            String account = intent.getStringExtra("key_account");
            String playId = intent.getStringExtra("key_play_id");
            Constant.sAccount = account;
            Constant.sPlayerId = playId;
            Constant.sUuid = uuid;
        }
    }

    public synchronized static void setLogonGameHall(boolean gameLoginFlag) {
        sIsLogonGameHall = gameLoginFlag;
    }

    public static boolean isLogonGameHall() {
        return sIsLogonGameHall;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When init bailed out, no polling loop is started.
        if (null != mFloatWindowsManager) {
            startCheckAppInTop();
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    private static final long CHECK_APP_IN_TOP_INTER = 3000;
    // Polls whether this app is in the foreground and shows or hides the float window accordingly
    private Runnable mCheckAppInTop = new Runnable() {
        @Override
        public void run() {
            // showFloat is called on every foreground tick, not only on a change; only the log
            // line is limited to transitions.
            if (Utils.isCurrentAppInTop()) {
                if (!mFloatWindowsManager.mIsFloatShow) {
                    printFloatViewStateChangeLog(true);
                }
                mFloatWindowsManager.showFloat(FloatWindowService.this);
                backToForeStatis();
            } else {
                if (mFloatWindowsManager.mIsFloatShow) {
                    printFloatViewStateChangeLog(false);
                }
                mFloatWindowsManager.dismissFloat();
                foreToBackStatis();
            }
            // Reschedules itself, so the loop keeps running until onDestroy removes it.
            GamePlatformImpl.postDelayed(mCheckAppInTop, CHECK_APP_IN_TOP_INTER);
        }
    };

    private void startCheckAppInTop() {
        // Removing first keeps a repeated start from running two loops at once.
        GamePlatformImpl.removeCallbacks(mCheckAppInTop);
        GamePlatformImpl.postDelayed(mCheckAppInTop, CHECK_APP_IN_TOP_INTER);
    }

    private void printFloatViewStateChangeLog(boolean isCurrentApp) {
        LogUtils.logd(TAG, "Show FloatWindows is Current App on Top:"
                + isCurrentApp);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is used only in started mode.
        return null;
    }

    private void foreToBackStatis() {
        if (mIsCurrentApp) {
            mIsCurrentApp = false;
            Log.v(TAG, "isCurrentAppInTop" + mIsCurrentApp);

            StatisHelper.getInstance().youjuOnPause();
        }
    }

    private void backToForeStatis() {
        if (!mIsCurrentApp) {
            mIsCurrentApp = true;
            Log.v(TAG, "isCurrentAppInTop" + mIsCurrentApp);
            StatisHelper.getInstance().youjuOnResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loop is cancelled before exit, so a pending tick cannot show the float again after
        // teardown.
        GamePlatformImpl.removeCallbacks(mCheckAppInTop);
        if (null != mFloatWindowsManager) {
            mFloatWindowsManager.exit();
        }
        if (null != mReceiver) {
            unregisterReceiver(mReceiver);
        }
        LogUtils.logd(TAG, "onDestroy");
    }
}
