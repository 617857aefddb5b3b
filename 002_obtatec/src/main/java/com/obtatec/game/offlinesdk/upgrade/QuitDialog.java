/*
 * Builds an exit-confirmation dialog entirely in code and routes its three controls to the game's
 * QuitGameCallback. The constructor assembles the whole view tree at once: a title bar holding a
 * close icon, a text body and a two-button bar. It reads the body text and the positive label from
 * QuitInfoManager at that moment. onCreate, which runs on first show, installs that tree and wires
 * the listeners. The close icon, a back-key cancel and a "PlayGame" positive button all end in
 * continuePlayGame, which dismisses and posts onCancel, while the negative button dismisses and
 * posts onQuit.
 */
package com.obtatec.game.offlinesdk.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.QuitGameCallback;
import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.NinePatchUtils;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

public class QuitDialog extends Dialog {
    /**
     * Receiver of onCancel and onQuit; when it is null, the close, cancel and negative paths
     * return before dismissing, so the dialog stays on screen.
     */
    private QuitGameCallback mCallBack;
    private LinearLayout mDialogView; // 显示最外层的LinearLayout
    private ImageView mCloseIconButton; // 显示关闭按钮
    /**
     * Both buttons exist from construction onward, so the public listener setters can be called
     * right after the constructor.
     */
    protected Button mPositiveButton, mNegativeButton; // 显示底部栏的两个按钮。
    private Activity mActivity;

    public QuitDialog(Context context, QuitGameCallback callback) {
        super(context);
        // Must come before any content is set, because requesting a window feature after content
        // is added throws; onCreate installs mDialogView later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cast throws ClassCastException if the context is not an Activity; the activity is
        // kept for the finishing check, asset loading and navigation.
        mActivity = (Activity) context;
        mCallBack = callback;
        // Built eagerly, so body text and button label reflect QuitInfoManager at construction
        // time, and later changes there do not reach an existing dialog.
        createDialogLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView().setBackgroundColor(R.color.transparent);
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(R.dimen.dialog_width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width comes from R.dimen.dialog_width while the height wraps the three stacked bars.
        super.setContentView(mDialogView, params);
        // Runs on first show, so it replaces any listeners a caller set through the public setters
        // before then; setters called after the first show take effect.
        initListeners();
    }

    /**
     * Copies the window attributes, changes only the gravity and writes them back; usable before
     * or after show because the window exists from construction.
     */
    public void setGravity(int gravity) {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = gravity;
        window.setAttributes(wlp);
    }

    @Override
    public void show() {
        // Skips showing when the activity is missing or finishing, and makes a second show on a
        // visible dialog a no-op.
        if (isContextInvalid() || isShowing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Same guard for dismissal: a call on a dialog that is not showing returns quietly, which
        // matters when a cancel has already dismissed it.
        if (isContextInvalid() || (!isShowing())) {
            return;
        }
        super.dismiss();
    }

    private boolean isContextInvalid() {
        return null == mActivity || mActivity.isFinishing();
    }

    private View createDialogLayout() {
        mDialogView = new LinearLayout(mActivity);
        mDialogView.setOrientation(LinearLayout.VERTICAL);
        mDialogView.setBackgroundColor(R.color.dialog_title_view_bg_color);
        // Children stack top to bottom in this order: title bar, body, button bar.
        mDialogView.addView(createTitleView(mActivity));
        mDialogView.addView(createContentView(mActivity));
        mDialogView.addView(createButtonView(mActivity));
        return mDialogView;
    }

    /**
     * 创建上部标题栏
     */
    private View createTitleView(Context context) {
        RelativeLayout titleView = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, R.dimen.quit_dialog_title_view_height);
        titleView.setLayoutParams(layoutParams);
        // The title bar holds only the close icon; no title text is added.
        titleView.addView(createCloseIcon(context));
        return titleView;
    }

    private View createContentView(Context context) {
        LinearLayout contentView = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setGravity(Gravity.CENTER);
        contentView.setLayoutParams(params);
        contentView.addView(createContentTextView(context));
        return contentView;
    }

    private View createContentTextView(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = R.dimen.quit_dialog_content_margin_left;
        params.rightMargin = R.dimen.quit_dialog_content_margin_right;
        TextView textView = new TextView(context);
        // This text already has "<br />" markers turned into line breaks by QuitInfoManager.
        textView.setText(QuitInfoManager.getInstance().getContentText());
        textView.setGravity(Gravity.START);
        textView.setTextColor(R.color.quit_dialog_content_text_color);
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * 创建底部按钮栏
     */
    private View createButtonView(Context context) {
        LinearLayout buttonLayout = createButtonParent(context);
        // The negative button is created first but the positive one is added first, so positive
        // sits on the left and negative on the right.
        createNegativeButton(context);
        createPositiveButton(context);
        buttonLayout.addView(mPositiveButton);
        buttonLayout.addView(mNegativeButton);
        return buttonLayout;
    }

    private LinearLayout createButtonParent(Context context) {
        LinearLayout buttonLayout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                R.dimen.quit_dialog_button_bar_height);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER_VERTICAL);
        buttonLayout.setLayoutParams(params);
        return buttonLayout;
    }

    private void createPositiveButton(Context context) {
        // Width 0 with weight 1 makes the two buttons split the bar equally after margins; the
        // outer margin uses the positive-margin constant and the inner one the general padding,
        // mirrored on the negative button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                R.dimen.quit_dialog_button_height, 1.0f);
        params.leftMargin = R.dimen.quit_dialog_positive_button_margin_left;
        params.rightMargin = R.dimen.quit_dialog_button_general_padding;
        mPositiveButton = new Button(context);
        mPositiveButton.setLayoutParams(params);
        mPositiveButton.setGravity(Gravity.CENTER);
        mPositiveButton.setText(QuitInfoManager.getInstance().getPositiveButtonText());
        mPositiveButton.setTextColor(R.color.white);
        mPositiveButton.setBackgroundDrawable(createPositiveBtnDrawable());
        mPositiveButton.setVisibility(View.VISIBLE);
    }

    private void createNegativeButton(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                R.dimen.quit_dialog_button_height, 1.0f);
        params.leftMargin = R.dimen.quit_dialog_button_general_padding;
        params.rightMargin = R.dimen.quit_dialog_positive_button_margin_left;
        mNegativeButton = new Button(context);
        mNegativeButton.setLayoutParams(params);
        mNegativeButton.setGravity(Gravity.CENTER);
        // The negative label is fixed text, unlike the positive label, which comes from
        // QuitInfoManager.
        mNegativeButton.setText("退出");
        mNegativeButton.setTextColor(R.color.white);
        mNegativeButton.setBackgroundDrawable(createNegativeBtnDrawable());
        mNegativeButton.setVisibility(View.VISIBLE);
    }

    private Drawable createNegativeBtnDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int pressed = android.R.attr.state_pressed;
        // The pressed entry must be added before the empty-state entry: StateListDrawable uses the
        // first matching set, and an empty set matches every state, so reversing the order would
        // hide the pressed image.
        stateListDrawable.addState(new int[] { pressed }, NinePatchUtils.decodeDrawableFromAsset(mActivity,
                "quit_game_press.9.png"));
        stateListDrawable.addState(new int[0], NinePatchUtils.decodeDrawableFromAsset(mActivity,
                "quit_game_normal.9.png"));
        return stateListDrawable;
    }

    private Drawable createPositiveBtnDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int pressed = android.R.attr.state_pressed;
        // Same ordering rule, with the positive button's own nine-patch assets.
        stateListDrawable.addState(new int[] { pressed }, NinePatchUtils.decodeDrawableFromAsset(mActivity,
                "go_gamehall_press.9.png"));
        stateListDrawable.addState(new int[0], NinePatchUtils.decodeDrawableFromAsset(mActivity,
                "go_gamehall_normal.9.png"));
        return stateListDrawable;
    }

    private View createCloseIcon(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.quit_dialog_title_close_icon_size,
                R.dimen.quit_dialog_title_close_icon_size);
        // Centred vertically and pinned to the right edge of the title bar.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = R.dimen.quit_dialog_general_margin_right;
        mCloseIconButton = new ImageView(context);
        mCloseIconButton.setLayoutParams(params);
        mCloseIconButton.setScaleType(ImageView.ScaleType.FIT_XY);
        mCloseIconButton.setBackgroundDrawable(createCloseDrawable());
        return mCloseIconButton;
    }

    private Drawable createCloseDrawable() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int pressed = android.R.attr.state_pressed;
        // Same pressed-first order, with plain PNGs loaded through Utils.getDrawable instead of
        // nine-patch assets.
        stateListDrawable.addState(new int[] { pressed }, Utils.getDrawable("close_press.png"));
        stateListDrawable.addState(new int[0], Utils.getDrawable("close_normal.png"));
        return stateListDrawable;
    }

    public void setCloseIconButtonListener(View.OnClickListener onClickListener) {
        mCloseIconButton.setOnClickListener(onClickListener);
    }

    public void setPositiveButtonListener(View.OnClickListener onClickListener) {
        mPositiveButton.setOnClickListener(onClickListener);
    }

    public void setNegativeButtonListener(View.OnClickListener onClickListener) {
        mNegativeButton.setOnClickListener(onClickListener);
    }

    private void initListeners() {
        setCloseIconButtonListener(mCloseButtonListener);
        setPositiveButtonListener(mPositiveButtonListener);
        setNegativeButtonListener(mNegativeButtonListener);
        setOnCancelListener(mOnCancelListener);
    }

    // 右上角关闭按钮点击事件
    private View.OnClickListener mCloseButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 统计
            StatisHelper.getInstance().send("退出", "取消退出游戏");
            // Shares its ending with the cancel listener and the "PlayGame" positive branch.
            continuePlayGame();
        }
    };

    /**
     * Common end of every keep-playing path: dismiss first, then hand onCancel to
     * GamePlatformImpl.post instead of calling it inline.
     */
    private void continuePlayGame() {
        if (null == mCallBack) {
            return;
        }
        dismiss();
        GamePlatformImpl.post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onCancel();
            }
        });
    }

    // 正面按钮点击事件
    private View.OnClickListener mPositiveButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A type that matches no branch makes the click do nothing; the three navigation
            // branches leave the dialog open and send no statistics.
            String type = QuitInfoManager.getInstance().getQuitType();
            if ("GameHallHome".equals(type)) {
                Utils.gotoGameHall(mActivity);
            } else if ("PlayGame".equals(type)) {
                // 统计
                StatisHelper.getInstance().send("退出", "继续游戏");
                continuePlayGame();
            } else if ("GameDetail".equals(type)) {
                Utils.gotoGameDetailActivity(mActivity);
            } else if ("EventDetail".equals(type)) {
                Utils.gotoEventDetailActivity(mActivity);
            }
        }
    };

    // 负面按钮点击事件
    private View.OnClickListener mNegativeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a callback the click is ignored before any statistics are sent.
            if (null == mCallBack) {
                return;
            }
            // 统计
            StatisHelper.getInstance().send("退出", "退出游戏");
            // Dismissed before onQuit is posted, the same order continuePlayGame uses for
            // onCancel.
            dismiss();
            GamePlatformImpl.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.onQuit();
                }
            });
        }
    };

    // Dialog 取消事件
    private DialogInterface.OnCancelListener mOnCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Sends the same event as the close icon, so close and cancel look alike in
            // statistics; cancel has already dismissed the dialog, so the dismiss inside
            // continuePlayGame can find it hidden and return.
            StatisHelper.getInstance().send("退出", "取消退出游戏");
            continuePlayGame();
        }
    };
}
