/*
 * Builds the floating window's popup bar: a horizontal row of three icon-and-label items whose
 * order, background and first-item margin flip with the side the float sits on. The constructor
 * creates the three children once and fills them through updateView. Afterwards, update either
 * just refreshes the hint badges or, when the side changes, rebuilds everything. Each icon carries
 * an integer tag written by setItem, which the shared click listener reads to run the gift, event,
 * user center or lottery draw action. A click that needs a game-hall login stores the clicked
 * view, registers a one-shot receiver and replays the click when the login-success broadcast
 * arrives.
 */
package com.obtatec.game.offlinesdk.floatwindows;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.lotterydraw.LotteryDrawManager;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PopupView extends LinearLayout {
    private static final String TAG = "PopupView";
    /**
     * Tag values are stored on each icon by setItem and read back in the click listener's switch;
     * 5 is used only for the lottery item that takes the event slot.
     */
    private static final int TAG_GIFT = 0;
    private static final int TAG_EVENT = 1;
    private static final int TAG_USER_CENTER = 2;
    private static final int TAG_LOTTERY_DRAW = 5;
    // View ids of the children inside each popup item
    private static final int ID_ITEM_TEXT = 37;
    private static final int ID_ITEM_ICON = 38;
    private static final int ID_ITEM_HINT = 39;
    /**
     * Side the bar is currently laid out for, compared in update to choose between a hint refresh
     * and a full rebuild; it starts false and the constructor's updateView(true) sets it.
     */
    private boolean mIsLeft;
    private List<ItemData> mLeftList;
    private List<ItemData> mRightList;
    private Drawable mLeftBackground;
    private Drawable mRightBackground;
    private Context mContext;
    /**
     * Icon clicked while the user was not logged in; set by sendLoginRequest and clicked again by
     * the login receiver.
     */
    private View mClickView;
    /**
     * On login success it posts a performClick of mClickView through GamePlatformImpl.post and
     * then unregisters itself, so each registration replays one click.
     */
    private BroadcastReceiver mLoginSuccessReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            GamePlatformImpl.post(new Runnable() {
                @Override
                public void run() {
                    mClickView.performClick();
                }
            });
            mContext.unregisterReceiver(mLoginSuccessReceiver);
        }
    };

    /**
     * The order is required: initData builds the lists, addViews creates children from the left
     * list's size, and updateView(true) fills them and lays them out for the left side.
     */
    public PopupView(Context context) {
        super(context);
        initData(context);
        initPopupView();
    }

    private void initData(Context context) {
        mContext = context;
        mLeftBackground = Utils.getDrawable("game_popup_bg_left.png");
        mRightBackground = Utils.getDrawable("game_popup_bg_right.png");
        initItemList();
    }

    /**
     * Both lists share the same three ItemData objects, with the right list being the left one
     * reversed: gift, event, me becomes me, event, gift. Both lists must match the number of
     * children addViews creates, because the update loops index children by list position.
     */
    private void initItemList() {
        ItemData userCenterData = new ItemData(TAG_USER_CENTER, "我的", "mycenter.png", "mycenter_pressed.png");
        ItemData giftData = new ItemData(TAG_GIFT, "福利", "gift.png", "gift_pressed.png");
        ItemData eventData = new ItemData(TAG_EVENT, "活动", "event.png", "event_pressed.png");

        mLeftList = new ArrayList<ItemData>();
        mLeftList.add(giftData);
        mLeftList.add(eventData);
        mLeftList.add(userCenterData);

        mRightList = new ArrayList<ItemData>();
        mRightList.add(userCenterData);
        mRightList.add(eventData);
        mRightList.add(giftData);
    }

    private void initPopupView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(params);
        this.setGravity(Gravity.CENTER_VERTICAL);
        addViews();
        updateView(true);
    }

    /**
     * Creates one empty item per left-list entry, three in all; their text, icons and tags are
     * filled later by updateItems.
     */
    public void addViews() {
        for (int i = 0; i < mLeftList.size(); i++) {
            View view = createItemLayout();
            this.addView(view);
        }
    }

    /**
     * The hint and text rules refer to ID_ITEM_ICON, and setItem and updateHintStatus use
     * findViewById with these ids inside each item.
     */
    private View createItemLayout() {
        RelativeLayout baseLayout = createItemParent();
        baseLayout.addView(createIcon(ID_ITEM_ICON));
        baseLayout.addView(createHint(ID_ITEM_HINT));
        baseLayout.addView(createTextView(ID_ITEM_TEXT));
        return baseLayout;
    }

    private RelativeLayout createItemParent() {
        RelativeLayout baseLayout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(R.dimen.popup_item_width, R.dimen.popup_item_height);
        parentParams.leftMargin = R.dimen.popup_item_margin;
        baseLayout.setLayoutParams(parentParams);
        return baseLayout;
    }

    private ImageView createIcon(int id) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.popup_icon_size, R.dimen.popup_icon_height);
        params.topMargin = R.dimen.popup_icon_margin_top;
        ImageView icon = new ImageView(mContext);
        icon.setOnClickListener(mIconListener);
        icon.setId(id);
        icon.setLayoutParams(params);
        return icon;
    }

    private ImageView createHint(int id) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.popup_hint_size, R.dimen.popup_hint_size);
        // Pins the badge to the icon's top-right corner, inset by popup_hint_margin; it starts
        // GONE until updateHintStatus shows it.
        params.addRule(RelativeLayout.ALIGN_TOP, ID_ITEM_ICON);
        params.addRule(RelativeLayout.ALIGN_RIGHT, ID_ITEM_ICON);
        params.topMargin = R.dimen.popup_hint_margin;
        params.rightMargin = R.dimen.popup_hint_margin;
        ImageView hintView = new ImageView(mContext);
        hintView.setId(id);
        hintView.setImageDrawable(Utils.getDrawable("hint.png"));
        hintView.setLayoutParams(params);
        hintView.setVisibility(View.GONE);
        return hintView;
    }

    private TextView createTextView(int id) {
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, ID_ITEM_ICON);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView textView = new TextView(mContext);
        // The size is given in pixels, so popup_textsize is not scaled by the user's font-size
        // setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.popup_textsize);
        textView.setIncludeFontPadding(false);
        textView.setTextColor(mContext.getResources().getColor(android.R.color.white));
        textView.setId(id);
        textView.setLayoutParams(textParams);
        return textView;
    }

    /**
     * On the same side only the hint badges are refreshed; when the side changes, the background,
     * the first item's params and every item's content are redone.
     */
    public void update(boolean isLeft) {
        if (mIsLeft == isLeft) {
            updateItemsHint(isLeft);
        } else {
            updateView(isLeft);
        }
    }

    private void updateView(boolean isLeft) {
        mIsLeft = isLeft;
        updateBackground(isLeft);
        updateLayoutParams(isLeft);
        updateItems(isLeft);
    }

    private void updateBackground(boolean isLeft) {
        Drawable background = isLeft ? mLeftBackground : mRightBackground;
        setBackgroundDrawable(background);
    }

    /**
     * Only the first child gets new params: icon-size width, centered gravity and a side-specific
     * left margin. The other children keep the params from createItemParent.
     */
    private void updateLayoutParams(boolean isLeft) {
        LinearLayout.LayoutParams firstChildParams = new LinearLayout.LayoutParams(R.dimen.popup_icon_size, R.dimen.popup_item_height);
        firstChildParams.gravity = Gravity.CENTER;
        if (isLeft) {
            firstChildParams.leftMargin = R.dimen.popup_first_child_left_margin_left;
        } else {
            firstChildParams.leftMargin = R.dimen.popup_first_child_right_margin_left;
        }
        getChildAt(0).setLayoutParams(firstChildParams);
    }

    /**
     * Touches only the badge visibility; text, icons and tags stay as the last updateItems left
     * them.
     */
    private void updateItemsHint(boolean isLeft) {
        List<ItemData> listData = isLeft ? mLeftList : mRightList;
        for (int i = 0; i < listData.size(); i++) {
            View view = getChildAt(i);
            updateHintStatus(view, listData.get(i));
        }
    }

    /**
     * Public, so the lottery click can redraw item contents and hints without changing the
     * background or margins.
     */
    public void updateItems(boolean isLeft) {
        updateItemList(isLeft ? mLeftList : mRightList);
    }

    private void updateItemList(List<ItemData> listData) {
        for (int i = 0; i < listData.size(); i++) {
            View view = getChildAt(i);
            updateItem(view, listData.get(i));
        }
    }

    /**
     * While LotteryDrawManager reports no checked-out event, the event slot shows a freshly built
     * lottery item with tag 5 instead of the event item; the other slots use their data unchanged.
     */
    private void updateItem(View view, ItemData data) {
        if (TAG_EVENT == data.mTag && !LotteryDrawManager.getInstance().hasCheckOutEvent()) {
            ItemData lotteryDrawData = createLotteryDrawItemData();
            setItem(view, lotteryDrawData);
        } else {
            setItem(view, data);
        }
    }

    /**
     * Writing the tag here is what lets the click listener dispatch; with no tag, the Integer
     * unboxing in onClick throws, and that exception is caught and logged.
     */
    private void setItem(View view, ItemData data) {
        TextView text = (TextView)view.findViewById(ID_ITEM_TEXT);
        text.setText(data.mName);
        ImageView icon = (ImageView)view.findViewById(ID_ITEM_ICON);
        icon.setTag(data.mTag);
        Utils.setBackground(icon, data.mDefaultBg, data.mPressedBg);
        updateHintStatus(view, data);
    }

    private ItemData createLotteryDrawItemData() {
        return new ItemData(TAG_LOTTERY_DRAW, "抽奖", "popup_lottery_draw_default.png", "popup_lottery_draw_press.png");
    }

    private void updateHintStatus(View view, ItemData data) {
        ImageView hintView = (ImageView)view.findViewById(ID_ITEM_HINT);
        if (needShowHint(data)) {
            hintView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false for every item, so updateHintStatus always hides the badge.
     */
    private boolean needShowHint(ItemData data) {
        return false;
    }

    /**
     * Reads the Integer tag set by setItem. Any exception in the handlers is logged, and
     * resetFloat runs in finally after every click, including unknown tags.
     */
    private View.OnClickListener mIconListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int tag = (Integer) v.getTag();
                switch (tag) {
                case TAG_GIFT:
                    onClickGift();
                    break;
                case TAG_EVENT:
                    onClickEvent();
                    break;
                case TAG_USER_CENTER:
                    onClickUserCenter(v);
                    break;
                case TAG_LOTTERY_DRAW:
                    onClickLotteryDraw(v);
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
            } finally {
                FloatWindowsManager.getInstance().resetFloat();
            }
        }

        private void onClickGift() {
            sendPopupClickStatis("礼包");
            Utils.startGameGiftActivity("offline_float");
        }

        // When logged in, it hides the lottery views, marks the event read, and re-renders the
        // items for the float's current side so updateItem checks hasCheckOutEvent again, then
        // opens the detail page; otherwise it starts login and replays this click afterwards.
        private void onClickLotteryDraw(View v) {
            if (FloatWindowService.isLogonGameHall()) {
                sendPopupClickStatis("抽奖");
                FloatWindowsManager.getInstance().hideAllLotteryDrawView();
                LotteryDrawManager.getInstance().setCheckOutEventRead();
                updateItems(FloatWindowsManager.getInstance().isLeft());
                Utils.startLotteryDrawDetailActivity(LotteryDrawManager.getInstance().mDetailUrl, LotteryDrawManager.getInstance().mEventId, "offline_float");
            } else {
                sendLoginRequest(v);
            }
        }

        private void onClickEvent() {
            Utils.startEventListActivity("offline_float");
            sendPopupClickStatis("活动");
        }

        // Without a game-hall login nothing opens now; the click is replayed by the receiver after
        // login succeeds.
        private void onClickUserCenter(View v) {
            if (FloatWindowService.isLogonGameHall()) {
                Utils.startMyCenterActivity("offline_float");
                sendPopupClickStatis("我的");
            } else {
                sendLoginRequest(v);
            }
        }

        private void sendPopupClickStatis(String clickedBtnTag) {
            StatisHelper.getInstance().send("悬浮窗", "点击弹出框按钮", "按钮标记", clickedBtnTag);
        }

        // The view and the receiver are set up before login starts, so the success broadcast finds
        // mClickView and can replay the click.
        private void sendLoginRequest(View clickView) {
            mClickView = clickView;
            registerLoginSuccessBroadcast();
            Activity activity = GamePlatformImpl.getInstance().getActivity();
            GamePlatformImpl.getInstance().loginAccountAuto(activity, true);
        }

        // Registered on mContext; mLoginSuccessReceiver unregisters itself once it fires.
        private void registerLoginSuccessBroadcast() {
            IntentFilter filter = new IntentFilter("com.obtatec.gameservice.action.LOGON_GAMEHALL_SUC");
            // The broadcast comes from another app; Android 14 refuses a receiver that does not say so.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mContext.registerReceiver(mLoginSuccessReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                mContext.registerReceiver(mLoginSuccessReceiver, filter);
            }
        }
    };

    /**
     * Holder for the dispatch tag, the label text, and the drawable file names for the normal and
     * pressed states passed to Utils.setBackground.
     */
    private static class ItemData {
        public int mTag;
        public String mName;
        public String mDefaultBg;
        public String mPressedBg;

        public ItemData(int tag, String name, String defaultBg, String pressedBg) {
            mTag = tag;
            mName = name;
            mDefaultBg = defaultBg;
            mPressedBg = pressedBg;
        }
    }
}
