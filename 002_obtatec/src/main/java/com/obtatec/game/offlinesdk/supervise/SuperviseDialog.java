/*
 * Builds a modal, untitled dialog in code, with a fixed tip text above a full-width help button,
 * and centers it on screen. The constructor removes the title bar. onCreate then builds the
 * vertical layout, sets the window gravity and turns off dismissal by outside touch. Back presses
 * are swallowed as well, so neither touches nor the back key close it. Tapping the button opens
 * the feedback screen on the platform's current activity, which may differ from the one that
 * created the dialog.
 */
package com.obtatec.game.offlinesdk.supervise;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

class SuperviseDialog extends Dialog {

    /**
     * Context for every child view, set once in the constructor.
     */
    protected Activity mActivity;

    public SuperviseDialog(Activity activity) {
        super(activity);
        // Must run before any content is set, which happens later in onCreate; Android rejects a
        // window feature request made after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(createContentView());
        // Calls the private helper below, which edits the window's attributes, not a view's
        // gravity.
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    private View createContentView() {
        // The dimen value goes in as a raw pixel width, and the height wraps the two children.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                R.dimen.supervise_dialog_width, LayoutParams.WRAP_CONTENT);

        LinearLayout dialogView = new LinearLayout(mActivity);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.setLayoutParams(params);

        // The order of addView calls is the top-to-bottom order: text first, then the button.
        dialogView.addView(createInfoView());
        dialogView.addView(createHelpButton());
        dialogView.setBackgroundColor(R.color.white);
        return dialogView;
    }

    private View createInfoView() {
        TextView textView = new TextView(mActivity);
        textView.setText("        您好，你游戏时长超过监护人设定保护未成年人游戏时长，请注意休息，合理安排时间哦~\n        如提示有误请联系客服，提供有效证明，即可解除绑定");
        // No extra pixels, and a 1.3 multiplier, so each line takes 130% of its normal height.
        textView.setLineSpacing(0f, 1.3f);
        LinearLayout.LayoutParams infoTextParams = createInfoViewParams();
        textView.setLayoutParams(infoTextParams);
        // COMPLEX_UNIT_PX takes the dimen value as raw pixels, not scaled sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.supervise_tip_text_size);
        textView.setTextColor(R.color.supervise_tip_text_color);
        return textView;
    }

    private LinearLayout.LayoutParams createInfoViewParams() {
        LinearLayout.LayoutParams infoTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        infoTextParams.topMargin = R.dimen.supervise_tip_margin_top;
        infoTextParams.leftMargin = R.dimen.supervise_tip_margin_horizon;
        infoTextParams.rightMargin = R.dimen.supervise_tip_margin_horizon;
        return infoTextParams;
    }

    private View createHelpButton() {
        Button button = new Button(mActivity);

        // Two nine-patch images give the normal and pressed states of one background drawable.
        button.setBackgroundDrawable(Utils.createBgDrawableByNinePatch(mActivity,
                "realname_tips_auth_normal.9.png", "realname_tips_auth_pressed.9.png"));
        button.setTextColor(R.color.white);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_tips_button_text_size);
        LinearLayout.LayoutParams buttonParams = createButtonParams();
        button.setText("联系客服");
        button.setLayoutParams(buttonParams);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is looked up at click time, so a tap does nothing if the platform
                // has none or it is finishing.
                Activity activity = GamePlatformImpl.getInstance().getActivity();
                if (null == activity || activity.isFinishing()) {
                    return;
                }
                // Passes the same tag that SuperviseManager.showDialog uses for its statistics
                // event.
                Utils.gotoFeedBackActivity(activity, "superviseDialog");
            }
        });
        return button;
    }

    private LinearLayout.LayoutParams createButtonParams() {
        // Fills the parent's width minus the horizontal margins below, with a fixed pixel height.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                R.dimen.realname_commit_button_height);
        buttonParams.rightMargin = R.dimen.supervise_button_margin_horizon;
        buttonParams.leftMargin = R.dimen.supervise_button_margin_horizon;
        buttonParams.bottomMargin = R.dimen.supervise_button_margin_bottom;
        buttonParams.topMargin = R.dimen.supervise_button_margin_top;
        buttonParams.gravity = Gravity.BOTTOM;
        return buttonParams;
    }

    /**
     * Writes the gravity into the window's layout attributes, so the whole dialog is placed on
     * screen by it.
     */
    private void setGravity(int gravity) {
        Window window = this.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = gravity;
        window.setAttributes(wlp);
    }

    @Override
    public void onBackPressed() {
    }
	
}
