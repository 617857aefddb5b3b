/*
 * Keeps the one lottery the float view shows. Events 32 and 33 from EventCenter are moved to the
 * main thread. There, lottery info sets the end time and restarts the countdown runnable, and a
 * chance answer is stored per app id in preferences. The countdown ticks each second through
 * ActivityTracker, refreshes the listener on every tick and, at zero, broadcasts the event id to
 * the game hall. release unsubscribes, stops the ticks and clears the singleton.
 */
package com.obtatec.game.offlinesdk.floatwindow.lotterydraw;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.obtatec.game.offlinesdk.business.core.ActivityTracker;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.util.PreferenceHelper;
import com.obtatec.gameservice.account.AccountUtils;
import com.obtatec.gameservice.event.CheckCallback;
import com.obtatec.gameservice.event.EventCenter;
import com.obtatec.gameservice.utils.LogUtils;
import com.obtatec.gsp.common.GnCommonConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the game hall's countdown lottery (event 32, JSON {"id","url","timeLimit"}) and the
 * lottery chance (event 33, Boolean) for the float view. It counts the time down, tells the game
 * hall when it has run out, and calls the listener on the main thread after each change. Created
 * with the float window and released with it.
 */
public class LotteryDrawManager implements CheckCallback {
    private static final String TAG = "LotteryDrawManager";
    private static LotteryDrawManager instance;
    private final Context context;
    private Runnable listener;
    private boolean hasEvent = false;
    private String eventId = "";
    private String detailUrl = "";
    /**
     * SystemClock.elapsedRealtime() at which the countdown ends.
     */
    private long endAt = 0;

    private LotteryDrawManager(Context context) {
        this.context = context;
        // Subscribing here means the first getInstance call starts listening for 32 and 33.
        EventCenter.register(this, 32, 33);
    }

    /**
     * The context (null tolerated) is kept by the first call only; the app context stands in
     * for a null one.
     */
    public static synchronized LotteryDrawManager getInstance(Context context) {
        if (null == instance) {
            instance = new LotteryDrawManager(context);
        }
        return instance;
    }

    /**
     * Unsubscribes and stops the countdown; the next getInstance starts afresh.
     */
    public void release() {
        EventCenter.unregister(this);
        ActivityTracker.getInstance().cancel(countdown);
        listener = null;
        synchronized (LotteryDrawManager.class) {
            // Clears the singleton only if it is still this object; the class lock is the one that
            // getInstance's static synchronized uses.
            if (this == instance) {
                instance = null;
            }
        }
    }

    @Override
    public void onEvent(final int type, final Object... args) {
        if (null == args || args.length == 0) {
            return;
        }
        // All state changes run on the main thread, the same thread the countdown and the listener
        // run on, so the fields are not locked.
        ActivityTracker.getInstance().runOnUi(new Runnable() {
            @Override
            public void run() {
                if (32 == type) {
                    onLotteryInfo(String.valueOf(args[0]));
                } else if (33 == type) {
                    // Anything but Boolean.TRUE, a string included, counts as no chance.
                    onLotteryChance(Boolean.TRUE.equals(args[0]));
                }
            }
        });
    }

    private void onLotteryInfo(String json) {
        try {
            JSONObject info = new JSONObject(json);
            eventId = info.optString("id");
            detailUrl = info.optString("url");
            // timeLimit is in seconds: 90 puts the end 90000 ms ahead on a clock that ignores
            // wall-clock changes. A missing timeLimit gives 0, so the first tick already finds the
            // countdown over.
            endAt = SystemClock.elapsedRealtime() + info.optLong("timeLimit") * 1000;
            hasEvent = true;
            // postNow drops any pending tick, so new info restarts one countdown rather than
            // running two.
            ActivityTracker.getInstance().postNow(countdown);
        } catch (JSONException e) {
            LogUtils.e(TAG, LogUtils.getCallerInfo(), e);
        }
    }

    private void onLotteryChance(boolean chance) {
        // "has_click_lottery" true means there is no chance left to look at.
        PreferenceHelper.getInstance().putBoolean(key(), !chance);
        if (!chance) {
            // Without a chance the lottery is dropped, so taps go to the game hall again.
            hasEvent = false;
        }
        notifyListener();
    }

    /**
     * Ticks once a second until the end, then asks the game hall for the result (event 39 → 33).
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (getRemainingSeconds() > 0) {
                ActivityTracker.getInstance().post(countdown, 1000);
            } else {
                // At zero the ticks stop, and the action from the lotterydraw package asks the
                // game hall about this event id.
                Intent intent = new Intent(com.obtatec.game.offlinesdk.lotterydraw
                        .LotteryDrawManager.ACTION_GET_ON_COUNT_DOWN_END);
                intent.putExtra("id", eventId);
                getContext().sendBroadcast(intent);
            }
            // Runs on every tick, so the label updates each second and once more at the end.
            notifyListener();
        }
    };

    private Context getContext() {
        return null != context ? context : AccountManager.getAppContext();
    }

    private void notifyListener() {
        if (null != listener) {
            listener.run();
        }
    }

    /**
     * The float view's refresh, run on the main thread; null to stop.
     */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * 0 once the countdown is over or when there is none.
     */
    public long getRemainingSeconds() {
        if (!hasEvent) {
            return 0;
        }
        // Rounds up: 1500 ms left gives 2, 1 ms gives 1, and 500 ms past the end gives 0.
        return Math.max(0, (endAt - SystemClock.elapsedRealtime() + 999) / 1000);
    }

    /**
     * True when the game hall granted a chance that the player has not opened yet.
     */
    public boolean hasChance() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // The stored flag defaults to true, so there is no chance until event 33 stores false.
        return hasEvent && null != prefs && !prefs.getBoolean(key(), true);
    }

    /**
     * Opens the game hall's lottery page for the current event; false when there is none. After
     * the countdown, opening it uses the chance up.
     */
    public boolean openDetail(Context from) {
        if (!hasEvent) {
            return false;
        }
        Intent intent = new Intent("amigoplay.intent.action.LOTTERY_DRAW_DETAIL");
        intent.putExtra("source", "offline_float");
        intent.putExtra("account_logout_intent_extra", GnCommonConfig.sAccountLogoutNotifyAction);
        intent.putExtra("app_id", GnCommonConfig.sAppId);
        intent.putExtra("key_game_package", from.getPackageName());
        intent.putExtra("key_account", AccountUtils.getLoginName());
        intent.putExtra("key_uuid", AccountUtils.getLoginPuuid());
        intent.putExtra("url", detailUrl);
        intent.putExtra("id", eventId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Nothing starts when no app handles the action, yet true is still returned, so no
        // fallback follows.
        if (null != intent.resolveActivity(from.getPackageManager())) {
            from.startActivity(intent);
        }
        if (getRemainingSeconds() == 0) {
            onLotteryChance(false);
        }
        return true;
    }

    private String key() {
        return "has_click_lottery" + GnCommonConfig.sAppId;
    }
}
