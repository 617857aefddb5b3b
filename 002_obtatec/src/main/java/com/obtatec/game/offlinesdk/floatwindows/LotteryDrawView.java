/*
 * Shows a lottery icon with a minute:second countdown under it, driven by listener events 7 and 8.
 * An event 7 JSON payload stores the event url and id both here and in LotteryDrawManager, takes a
 * partial wake lock and starts a one-second tick loop through GamePlatformImpl. When the count
 * reaches zero, the lock is released, the lottery views are hidden and a countdown-end broadcast
 * is sent once. An event 8 with a true result replaces the countdown with a click prompt, a click
 * opens the event detail, and exit stops the loop and drops the listener and the lock.
 */
package com.obtatec.game.offlinesdk.floatwindows;

import android.content.Context;
import android.graphics.Color;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.listener.GameListener;
import com.obtatec.game.offlinesdk.listener.GameListenerManager;
import com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: LotteryDrawView 
 * @Description: 抽奖的倒计时显示
 */
public class LotteryDrawView extends RelativeLayout {
    private static final String TAG = "LotteryDrawView";
    private static final String ZERO = "0";
    private Button mButton;
    private TextView mTextView;
    /**
     * 以秒为单位，
     * -1代表待定
     */
    private long mTimeSecond = -1;
    private String mEventUrl;
    private String mEventId;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Once set, any tick already queued returns without doing anything.
     */
    private boolean mIsExit = false;
    /**
     * Static, so it is shared by all instances. It limits the end broadcast to one per received
     * info, and onReceiveLotteryDrawInfo resets it.
     */
    private static boolean sHasSendCountDownEndBroadcast = false;
    private GameListener mGameListener;
    
    public LotteryDrawView(Context context) {
        super(context, null);
        initListener();
        initButton(context);
        this.setBackgroundDrawable(Utils.getDrawable("lottery_draw_background.png"));
        mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // releaseWakeLock clears this reference, and requireWakeLock creates a new lock when
        // needed.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "==Keep CPU run==");
        addView(mButton, new RelativeLayout.LayoutParams(R.dimen.lottery_draw_icon_width, R.dimen.lottery_draw_icon_height));
        initTextView(context);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                R.dimen.lottery_draw_icon_width,LayoutParams.WRAP_CONTENT);
        // The BELOW rule uses the fixed id set in initButton as its anchor.
        textLayoutParams.addRule(RelativeLayout.BELOW, mButton.getId());
        addView(mTextView, textLayoutParams);
    }

    private void initListener() {
        mGameListener = new GameListener() {
            
            @Override
            public void onEvent(final int key, final Object... params) {
                GamePlatformImpl.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (7 == key) {
                            onGetLotteryDrawInfo(params);
                        } else if (8 == key) {
                            onGetLotteryDrawChance(params);
                        } 
                    }
                });
            }
        };
        GameListenerManager.addListener(mGameListener, 7, 8);
    }
    
    private void onGetLotteryDrawChance(Object[] params) {
        if (params.length > 0) {
            // Only a true result changes anything here. A false result leaves the countdown text
            // as it is, and FloatWindowsManager's listener for the same key hides the views.
            boolean result = Boolean.parseBoolean(params[0].toString());
            if (result) {
                PopupManager.getInstance(GamePlatformImpl.getAppContext()).updatePopView();
                mTextView.setText("点击抽奖");
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.lottery_draw_text_size);
                FloatWindowsManager.getInstance().showLotteryDrawView();
            }
        }
    }
    
    private void onGetLotteryDrawInfo(Object[] params) {
        if (params.length > 0) {
            // params[0] is cast to String, so a non-String payload throws ClassCastException.
            String result = (String) params[0];
            onReceiveLotteryDrawInfo(result);
        }
    }

    private void initButton(Context context) {
        mButton = new Button(context);
        mButton.setBackgroundDrawable(Utils.getDrawable("lottery_draw_icon.png"));
        // A fixed id so the text view's BELOW rule can refer to the button.
        mButton.setId(2000);
    }
    
    public void onClickLotteryDraw() {
        // Does nothing until LotteryDrawManager reports an event. The detail activity always opens
        // with the stored url and id. Only when the count is exactly zero, and not at its initial
        // -1, does the click also mark the event read, hide the lottery views and refresh the
        // popup items.
        if (!LotteryDrawManager.getInstance().mHasLotteryDrawEvent) {
            return;
        }       
        StatisHelper.getInstance().send(
                "悬浮窗", 
                "点击弹出框按钮", 
                "按钮标记", 
                "抽奖");
        Utils.startLotteryDrawDetailActivity(mEventUrl, mEventId, 
                "offline_float");
        if (mTimeSecond == 0) {
            LotteryDrawManager.getInstance().setCheckOutEventRead();
            FloatWindowsManager.getInstance().hideAllLotteryDrawView();
            PopupManager.getInstance(GamePlatformImpl.getAppContext())
                    .updatePopView();
        }
    }

    private void initTextView(Context context) {
        mTextView = new TextView(context);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.lottery_draw_text_number_size);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
    }
    
    public void setCountDownTextEmpty() {
        mTextView.setText("");
    }

    /*
     * {"id":"i_10500_329","url":"http://event.example/index.html","timeLimit":""}
     */
    private void onReceiveLotteryDrawInfo(String jsonStr) {
        try {
            // Missing keys give an empty string and 0. optLong also gives 0 for a non-numeric
            // value such as an empty timeLimit, so the countdown ends on its first tick. The flag
            // is reset so that this event's end gets reported.
            JSONObject jsonObject = new JSONObject(jsonStr);
            mEventUrl =  jsonObject.optString("url");
            mEventId = jsonObject.optString("id");
            sHasSendCountDownEndBroadcast = false;
            LotteryDrawManager.getInstance().mDetailUrl = mEventUrl;
            LotteryDrawManager.getInstance().mEventId = mEventId;
            final long countDownTime = jsonObject.optLong("timeLimit");
            requireWakeLock();
            startCountDown(countDownTime);            
        } catch (JSONException e) {
            LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
        }
    }

    private void requireWakeLock() {
        if (null == mWakeLock) {
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "==Keep CPU run==");
        }
        // releaseWakeLock releases only once, so hold the lock at most once
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
    }

    private void startCountDown(long countDownTime) {
        // Removing queued ticks first keeps a single loop alive when new info arrives
        // mid-countdown; two loops would each decrement, and the time would run down twice as
        // fast.
        GamePlatformImpl.removeCallbacks(mUpdateRunnable);
        mTimeSecond = countDownTime;
        GamePlatformImpl.post(mUpdateRunnable);
    }
    
    Runnable mUpdateRunnable = new Runnable() {

        @Override
        public void run() {
            if (mIsExit) {
                return;
            }
            // The value is shown after decrementing, so a timeLimit of 3 shows 00:02, 00:01 and
            // 00:00 one second apart; the next tick then sees 0, releases the lock and ends.
            if (mTimeSecond <= 0) {
                releaseWakeLock();
                onCountDownZero(mEventId);
                return;
            }
            mTimeSecond --;
            onUpdateTime();
            GamePlatformImpl.postDelayed(mUpdateRunnable, 1000L);
          
        }
    };
    
    private void onUpdateTime() {
        // For 125 seconds this gives 2 and 5, shown as 02:05. Minutes are not capped, so 6000
        // seconds show 100:00.
        long minute = mTimeSecond / 60;
        long second = mTimeSecond % 60;
        String minuteStr = getNumber(minute);
        String secondStr = getNumber(second);
        mTextView.setText(new StringBuilder(minuteStr).append(":").
                append(secondStr));
    }

    /**
     * Pads a single digit with a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    private String getNumber(long value) {
       String valueStr = String.valueOf(value);
       if (TextUtils.isEmpty(valueStr)) {
           return ZERO + ZERO;
       } else if (1 == valueStr.length()) {
           return ZERO + valueStr;
       } else {
           return valueStr;
       }
    }
    
    /**
     * Synchronized on the class and guarded by the static flag, so repeated or concurrent ticks
     * from any instance send at most one broadcast until new info resets it.
     */
    private static synchronized void onCountDownZero(String eventId) {
        if (sHasSendCountDownEndBroadcast) {
            return;
        }
        FloatWindowsManager.getInstance().hideAllLotteryDrawView();
        Utils.sendLotteryDrawCountDownEndBroadcast(eventId);
        sHasSendCountDownEndBroadcast = true;
    }
    
    public void removeGoEdgeRunnable() {
        GamePlatformImpl.removeCallbacks(mUpdateRunnable);
    }
    
    public void exit() {
        // After this, any tick already queued returns at once, and removing the listener stops new
        // events from starting the loop again.
        releaseWakeLock();
        mIsExit = true;
        removeGoEdgeRunnable();
        GameListenerManager.removeListener(mGameListener);
        mTimeSecond = 0;
        removeAllViews();
    }

    private void releaseWakeLock() {      
        // The reference is cleared only when the lock was held, so a lock object that is not held
        // is kept for reuse.
        if (null == mWakeLock) {
            return;
        }
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }
}
