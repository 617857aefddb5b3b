/*
 * Success dialog shown after real-name info is accepted. It holds a message and a confirm button
 * whose text counts down; the dialog closes when the button is pressed or when the count runs out.
 * The countdown is a runnable posted once a second through GamePlatformImpl. show starts it, and
 * it re-posts itself until it dismisses the dialog.
 */
package com.obtatec.game.offlinesdk.realname;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

class CheckResultDialog extends AbstractRealNameDialog {

    private static final int COUNT_DOWN_SECONDS = 3;
    /**
     * Number of ticks posted so far. show posts the first one and each run posts the next, until
     * the count reaches COUNT_DOWN_SECONDS.
     */
    private int mPostCount = 0;
    private Button mConfirmButton;
    
    public CheckResultDialog(Activity activity) {
        super(activity);
    }
    @Override
    protected void setTitleBackground(View titleView) {
        titleView.setBackgroundDrawable(Utils.getDrawable("realname_sucess_title_bg.png"));
    }

    @Override
    protected View getContentBody() {
        RelativeLayout bodyView = new RelativeLayout(mActivity);
        bodyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                R.dimen.real_name_check_loading_body_height));
        bodyView.addView(createResultTextView());
        bodyView.addView(createConfirmButton());
        bodyView.setBackgroundColor(R.color.white);
        return bodyView;
    }

    private View createConfirmButton() {
        mConfirmButton = new Button(mActivity);
        mConfirmButton.setBackgroundDrawable(Utils.createBgDrawableByNinePatch(mActivity, "realname_tips_auth_normal.9.png",
                "realname_tips_auth_pressed.9.png"));
        mConfirmButton.setTextColor(R.color.white);
        mConfirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.realname_tips_button_text_size);
        RelativeLayout.LayoutParams buttonParams = createButtonParams();
        mConfirmButton.setLayoutParams(buttonParams);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                // Removing the pending tick stops the chain. A tick that still runs would stop
                // anyway, since it checks isShowing first.
                GamePlatformImpl.removeCallbacks(mCountDownRunnable);
            }
        });
        return mConfirmButton;
    }

    private RelativeLayout.LayoutParams createButtonParams() {
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                R.dimen.realname_commit_button_height);
        buttonParams.rightMargin = R.dimen.realname_commit_button_margin_horizon;
        buttonParams.leftMargin = R.dimen.realname_commit_button_margin_horizon;
        buttonParams.bottomMargin = R.dimen.realname_commit_button_margin_bottom;
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return buttonParams;
    }

    private TextView createResultTextView() {
        TextView resultTextView = new TextView(mActivity);
        RelativeLayout.LayoutParams resultTextParams = createResultViewParams();
        resultTextView.setLayoutParams(resultTextParams);
        resultTextView.setText("恭喜您！信息提交成功。");
        resultTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                R.dimen.real_name_dialog_check_result_text_size);
        resultTextView.setTextColor(R.color.check_information_text_color);
        return resultTextView;
    }

    private RelativeLayout.LayoutParams createResultViewParams() {
        RelativeLayout.LayoutParams resultTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        resultTextParams.topMargin = R.dimen.real_name_dialog_check_result_margin_top;
        resultTextParams.leftMargin = R.dimen.real_name_dialog_check_result_margin_left;
        return resultTextParams;
    }
    
    @Override
    public void show() {
        super.show();
        // The button shows the full count at once; the first tick comes one second later.
        mConfirmButton.setText(String.format("进入游戏( %1$sS )", COUNT_DOWN_SECONDS));
        ++mPostCount;
        GamePlatformImpl.postDelayed(mCountDownRunnable, 1000);
    }
    
    /**
     * With a count of 3, show displays 3 and sets the count to 1. The first run displays 2 and
     * sets 2, and the second displays 1 and sets 3. The third run sees 3 <= 3 and dismisses, about
     * three seconds after show.
     */
    private Runnable mCountDownRunnable = new Runnable() {
        
        @Override
        public void run() {
            // Ends the chain without re-posting once the dialog has been closed some other way.
            if(!isShowing()) {
                return;
            }
            if (COUNT_DOWN_SECONDS <= mPostCount) {
                dismiss();
                return;
            }
            mConfirmButton.setText(String.format("进入游戏( %1$sS )", COUNT_DOWN_SECONDS - mPostCount));
            ++mPostCount;
            GamePlatformImpl.postDelayed(mCountDownRunnable, 1000);
        }
    };
}
