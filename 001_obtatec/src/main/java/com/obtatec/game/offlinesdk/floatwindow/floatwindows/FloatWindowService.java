/*
 * Background service that decides once a second whether the float window is on screen, using
 * static flags set from other code: config visibility, a user hide flag, a background flag and a
 * stop request. The foregroundChecker runnable, posted on ActivityTracker, reads these flags and
 * calls FloatWindowManager to show or hide the window. It also begins or ends a statistics session
 * when the app reaches or leaves the top. An accelerometer shake listener clears the hide flag and
 * runs the check at once, and a separate task reports an activity event each minute while the app
 * is in the foreground.
 */
package com.obtatec.game.offlinesdk.floatwindow.floatwindows;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.Vibrator;

import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.floatview.ActivityFloatHelper;
import com.obtatec.game.offlinesdk.floatwindow.shake.ShakeListener;
import com.obtatec.gameservice.utils.ResourceIds;
import com.obtatec.gameservice.adaptive.AndroidOAdaptiveService;
import com.obtatec.gameservice.shake.ShakeState;
import com.obtatec.gameservice.statistics.StatisticsAgent;
import com.obtatec.gameservice.utils.AppForegroundManager;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gameservice.utils.TaskExecutor;

public class FloatWindowService extends AndroidOAdaptiveService {

    private FloatWindowManager windowManager;

    private static boolean shaking = false;

    private static boolean gspLoginFlag = false;
    private SensorManager sensorManager;
    private Vibrator vibrator;

    private ShakeListener shakeListener;

    /**
     * 是否隐藏悬浮窗
     */
    private static boolean hidFloatView = false;

    /**
     * 当前是否是后台
     */
    private static boolean isBackground = false;

    /**
     * 请求停止
     */
    private static boolean stopRequested = false;

    public synchronized static void setBackground(boolean isBackground) {
        FloatWindowService.isBackground = isBackground;
    }

    public synchronized static void setStopRequested(boolean stopRequested) {
        FloatWindowService.stopRequested = stopRequested;
    }

    /**
     * 当前应用在栈顶,当前应用没有跳转到其他应用或发送到后台
     */
    private boolean currentAppInTop = false;

    /**
     * Set from the server config through setFloatVisible. It stays false until a reply arrives, so
     * the window stays hidden before that.
     */
    private static boolean floatVisible = false;
    private static final String LOG_FLOAT_WINDOW_SERVICE = "FloatWindowService";

    /**
     * Time of the last logShowState output. It starts at zero so the first call always logs.
     */
    private long lastLogTime = 0;
    /**
     * This runnable reschedules itself, so a config reply that comes after a check still takes
     * effect. When a stop is requested, it ends the service instead of polling.
     */
    private Runnable foregroundChecker = new Runnable() {
        @Override
        public void run() {
            // The stop check comes first and returns without reposting, so the polling loop ends
            // here.
            if (stopRequested) {
                stopSelf();
                return;
            }
            // The window shows only when four things hold: the config makes it visible, the app is
            // in the foreground, the user has not hidden it, and the app is not marked as
            // background. If any one fails, the window is hidden.
            if (floatVisible && AppForegroundManager.getInstance().isAppInForeground()
                    && !hidFloatView && !isBackground) {
                logShowState(true);
                windowManager.showFloatWindow(FloatWindowService.this);
                onAppEnteredTop();
            } else {
                logShowState(false);
                windowManager.hide();
                onAppLeftTop();
            }
            // Reposted after either branch, so the check repeats every second until a stop is
            // requested or onDestroy cancels it.
            ActivityTracker.getInstance().post(foregroundChecker, 1000);
        }
    };

    private void logShowState(boolean isCurrentAppOnTop) {
        // Throttles output to one line per 60 seconds, whatever the state.
        if (System.currentTimeMillis() - lastLogTime < 60000) {
            return;
        }
        lastLogTime = System.currentTimeMillis();
        LogUtils.d(LOG_FLOAT_WINDOW_SERVICE,
                "Show FloatWindows is Current App on Top:" +
                        isCurrentAppOnTop + " isGspLoginFlag:" +
                        " sIsBackground:" + isBackground
                        + " sHidFloatView:" + hidFloatView
        );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
        LogUtils.d(LOG_FLOAT_WINDOW_SERVICE, "onCreate");
    }

    private void initialize() {
        // Without an app context nothing is set up, and windowManager and sensorManager stay null,
        // which onDestroy checks for.
        if (null == AccountManager.getAppContext()) {
            stopSelf();
            return;
        }
        windowManager = FloatWindowManager.getInstance();
        // 初始化传感器
        initSensor();
        // 活跃计算
        TaskExecutor.schedule(activeReportTask);
    }

    private void initSensor() {
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
        // Shake support is skipped on devices without a sensor service or an accelerometer. The
        // window can then be re-shown only through setHidFloatView or setFloatVisible.
        if (null == sensorManager) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (null == sensor) {
            return;
        }
        shakeListener = new ShakeListener() {
            @Override
            public void onShake() {
                // 如果已经显示，则不用处理
                if (!hidFloatView) {
                    return;
                }
                // Clearing the flag and running the checker now shows the window without waiting
                // for the next one-second tick.
                setHidFloatView(false);
                StatisticsAgent.getInstance().onEvent(
                        "\u60ac\u6d6e\u7a97", "\u901a\u8fc7\u6447\u4e00\u6447\u663e\u793a\u60ac\u6d6e\u7a97");
                ActivityTracker.getInstance().postNow(foregroundChecker);

                LogUtils.d("FloatingWindowService", "显示悬浮窗====================");
                if (null == vibrator) {
                    LogUtils.d("FloatingWindowService", "无法获取震动传感器====================");
                    return;
                }
                vibrator.vibrate(300);
            }
        };

        sensorManager.registerListener(shakeListener, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public synchronized static void setShaking(boolean shake) {
        shaking = shake;
        // Only the end of a shake is forwarded to ShakeState; setting true just records it.
        if (!shaking) {
            ShakeState.onShakeEnded();
        }
    }

    public synchronized static void setGspLoginFlag(boolean isLogin) {
        gspLoginFlag = isLogin;
    }

    public static boolean getGspLoginFlag() {
        return gspLoginFlag;
    }

    public static boolean isShaking() {
        return shaking;
    }

    /**
     * Config visibility also drives the user hide flag: true clears any earlier hide, and false
     * marks the window hidden.
     */
    public static void setFloatVisible(boolean visible) {
        floatVisible = visible;
        setHidFloatView(!visible);
    }

    public static synchronized void setHidFloatView(boolean hidFloatView) {
        FloatWindowService.hidFloatView = hidFloatView;
        // The activity helper sees visible only when the config allows it and the user has not
        // hidden it. Example: floatVisible false with hidFloatView false still gives false.
        ActivityFloatHelper.getInstance().setVisible(floatVisible && !hidFloatView);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start cancels any earlier stop request before polling restarts.
        setStopRequested(false);
        scheduleForegroundCheck();
        // START_NOT_STICKY means the system does not recreate the service after killing it, so a
        // new start call is needed.
        return Service.START_NOT_STICKY;
    }

    private void scheduleForegroundCheck() {
        // Cancelling first keeps repeated starts from running several polling loops at once.
        ActivityTracker.getInstance().cancel(foregroundChecker);
        // 延迟3秒开始检查
        ActivityTracker.getInstance().post(foregroundChecker, 3000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    protected int getNotificationId() {
        return ResourceIds.id.floatWindowNotification;
    }

    private void onAppLeftTop() {
        // The flag makes the session begin and end fire only on a change, not on every one-second
        // tick.
        if (currentAppInTop) {
            currentAppInTop = false;
            LogUtils.i(LOG_FLOAT_WINDOW_SERVICE, "isCurrentAppInTop" + currentAppInTop);
            StatisticsAgent.getInstance().endSession();
        }
    }

    private void onAppEnteredTop() {
        if (!currentAppInTop) {
            currentAppInTop = true;
            LogUtils.i(LOG_FLOAT_WINDOW_SERVICE, "isCurrentAppInTop" + currentAppInTop);
            StatisticsAgent.getInstance().beginSession();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除前台检查
        ActivityTracker.getInstance().cancel(foregroundChecker);
        // Releasing drops the window's view and params, but the manager singleton itself remains
        // and can be shown again.
        if (null != windowManager) {
            windowManager.release();
            windowManager = null;
        }
        if (null != sensorManager) {
            sensorManager.unregisterListener(shakeListener);
            sensorManager = null;
        }
        // 活跃计算
        ActivityTracker.getInstance().cancel(activeReportTask);

        LogUtils.d(LOG_FLOAT_WINDOW_SERVICE, "onDestroy");
    }

    private Runnable activeReportTask = new Runnable() {
        @Override
        public void run() {
            // 活跃计时
            if (AppForegroundManager.getInstance().isAppInForeground()) {
                StatisticsAgent.getInstance().onEvent("\u60ac\u6d6e\u7a97",
                        "\u7528\u6237\u5904\u4e8e\u6d3b\u52a8\u72b6\u6001");
            }
            // Reschedules itself each minute; the event is recorded only on ticks when the app is
            // in the foreground.
            TaskExecutor.schedule(activeReportTask, 60 * 1000);
        }
    };

}
