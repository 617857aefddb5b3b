/*
 * The button row at the bottom of the tips dialog. It always has an auth button and adds a delay
 * button only when verification is not forced. In forced mode there is one wider auth button in
 * the centre. Otherwise the delay button sits on the left and the auth button on the right, each
 * inset by the same horizontal margin. The delay button only closes the dialog. The auth button
 * hands off to RealNameManager.showRealNameInputDialog, which closes this dialog itself, because
 * the dialog is the manager's tracked one.
 */
package com.obtatec.game.offlinesdk.realname;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.utils.NinePatchUtils;
import com.obtatec.game.offlinesdk.utils.R;

public class TipsBottomView extends RelativeLayout {
    private boolean mIsForce;
    private AbstractRealNameDialog mDialog;

    public TipsBottomView(Context context, boolean isForce, AbstractRealNameDialog dialog) {
        super(context);
        mDialog = dialog;
        mIsForce = isForce;
        addAuthButton(context);
        // The delay button is left out when verification is forced, so the user has no in-dialog
        // way to skip it.
        if (!mIsForce) {
            addDelayButton(context);
        }
    }

    private void addDelayButton(Context context) {
        Button delayButton = new Button(context);
        delayButton.setBackgroundDrawable(creatDelayButtonBgDrawable(context));
        delayButton.setTextColor(R.color.white);
        delayButton.setText("稍后认证");
        delayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_tips_button_text_size);
        delayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the dialog is closed, and RealNameManager is not told. Its
                // mCurrentShowDialog still points at this dialog until the next show call
                // dismisses it again.
                mDialog.dismiss();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                R.dimen.realname_tips_button_width, R.dimen.realname_tips_button_height);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = R.dimen.realname_tips_button_margin_horizon;
        addView(delayButton, params);
    }

    /**
     * StateListDrawable uses the first state set that matches. The empty set matches every state,
     * so it must be added after the pressed entry, or the pressed image would never show.
     */
    private Drawable creatDelayButtonBgDrawable(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_delay_pressed.9.png"));
        stateListDrawable.addState(new int[0],
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_delay_normal.9.png"));
        return stateListDrawable;
    }

    private Drawable creatAuthButtonBgDrawable(Context context) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_pressed.9.png"));
        stateListDrawable.addState(new int[0],
                NinePatchUtils.decodeDrawableFromAsset(context, "realname_tips_auth_normal.9.png"));
        return stateListDrawable;
    }

    private void addAuthButton(Context context) {
        Button authButton = new Button(context);
        authButton.setBackgroundDrawable(creatAuthButtonBgDrawable(context));
        authButton.setTextColor(R.color.white);
        authButton.setText("立即认证");
        authButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.realname_tips_button_text_size);
        authButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the built-in or the third-party input dialog opens depends on
                // mIsEnableThirdVerify, which the manager holds.
                RealNameManager.getInstance().showRealNameInputDialog();
            }
        });
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                R.dimen.realname_tips_button_width, R.dimen.realname_tips_button_height);
        if (mIsForce) {
            // The width is set after construction, so the single forced button uses
            // realname_tips_button_width_single instead of the shared button width.
            param.width = R.dimen.realname_tips_button_width_single;
            param.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else {
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            param.rightMargin = R.dimen.realname_tips_button_margin_horizon;
        }
        addView(authButton, param);
    }
}
