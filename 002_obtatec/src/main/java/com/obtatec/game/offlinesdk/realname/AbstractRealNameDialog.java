/*
 * Base class for the real-name dialogs. It builds a vertical layout with a title bar over a body,
 * puts a close image on the right of the title bar, and leaves the title background and the body
 * to subclasses. The layout is built in onCreate, which runs on the first show, so any subclass
 * fields the abstract methods use must be ready by then. Neither a touch outside nor the back key
 * closes the dialog, so the close image or subclass code must dismiss it.
 */
package com.obtatec.game.offlinesdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

abstract class AbstractRealNameDialog extends Dialog {

    protected Activity mActivity;
    protected ImageView mCloseImg;
    /**
     * Read once, when the close image is built, so it must be set before the first show; when
     * true, the close image is hidden.
     */
    public boolean mIsForce = false;

    public AbstractRealNameDialog(Activity activity) {
        super(activity);
        // Requested in the constructor because window features must be requested before onCreate
        // sets the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(getContentView());
        setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(false);
    }

    private View getContentView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(R.dimen.real_name_dialog_width, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout dialogView = new LinearLayout(mActivity);
        dialogView.setLayoutParams(params);
        dialogView.setOrientation(LinearLayout.VERTICAL);
        dialogView.addView(getTitleView());
        dialogView.addView(getContentBody());
        return dialogView;
    }

    private View getTitleView() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(R.dimen.real_name_dialog_width,
                R.dimen.real_name_dialog_title_height);
        RelativeLayout titleContentView = new RelativeLayout(mActivity);
        titleContentView.setLayoutParams(params);
        titleContentView.addView(getTitleCloseView());
        setTitleBackground(titleContentView);
        return titleContentView;
    }

    protected abstract void setTitleBackground(View titleView);

    private View getTitleCloseView() {
        // Kept in a protected field so subclasses can reach the close image after it is built.
        mCloseImg = new ImageView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.rightMargin = R.dimen.realname_dialog_close_img_margin_right;
        mCloseImg.setLayoutParams(params);
        Utils.setBackground(mCloseImg, "close_normal.png", "close_press.png");
        if (mIsForce) {
            mCloseImg.setVisibility(View.GONE);
        }
        mCloseImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return mCloseImg;
    }

    protected abstract View getContentBody();

    private void setGravity(int gravity) {
        final Window window = getWindow();
        // The window attributes are changed and then set back, because a change only takes effect
        // once it is passed to setAttributes.
        final WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = gravity;
        window.setAttributes(wlp);
    }

    // The back key does not close the dialog
    @Override
    public void onBackPressed() {
    }
}
