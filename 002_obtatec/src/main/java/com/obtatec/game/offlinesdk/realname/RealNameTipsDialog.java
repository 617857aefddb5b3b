/*
 * A real-name tips dialog whose body holds a web view showing the tip content, with a button row
 * below it. The content string and the force flag come from RealNameManager. The force flag
 * decides which buttons TipsBottomView offers. The content is only handed to the web view in
 * onCreate, after the body has been built.
 */
package com.obtatec.game.offlinesdk.realname;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obtatec.game.offlinesdk.utils.R;
import com.obtatec.game.offlinesdk.utils.Utils;

public class RealNameTipsDialog extends AbstractRealNameDialog {
    private TipsWebView mTipsWebView;
    private String mData;

    public RealNameTipsDialog(Activity activity, String data, boolean isForce) {
        super(activity);
        // mIsForce is inherited from AbstractRealNameDialog and is passed to the bottom view,
        // which drops the delay button when it is true.
        mIsForce = isForce;
        mData = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mTipsWebView is assigned only in getTipsContentView, which getContentBody calls.
        // setViewsData must therefore come after the body is built, or it would dereference null.
        super.onCreate(savedInstanceState);
        setViewsData(mData);
    }

    @Override
    protected void setTitleBackground(View view) {
        view.setBackgroundDrawable(Utils.getDrawable("realname_title_bg.png"));
    }

    @Override
    protected View getContentBody() {
        // The R.dimen fields are used directly as pixel sizes in layout params, not as resource
        // ids.
        RelativeLayout bodyView = new RelativeLayout(mActivity);
        bodyView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                R.dimen.realname_tips_content_height));
        bodyView.setBackgroundColor(R.color.white);
        bodyView.addView(getTipsContentView());
        bodyView.addView(getTipsBottomView());
        return bodyView;
    }

    private View getTipsContentView() {
        mTipsWebView = new TipsWebView(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                R.dimen.realname_tips_content_height);
        params.leftMargin = R.dimen.realname_tips_content_margin_horizon;
        params.rightMargin = R.dimen.realname_tips_content_margin_horizon;
        params.topMargin = R.dimen.realname_tips_content_margin_top;
        mTipsWebView.setLayoutParams(params);
        return mTipsWebView;
    }

    private View getTipsBottomView() {
        TipsBottomView bottomView = new TipsBottomView(mActivity, mIsForce, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button row is pinned to the bottom of the body and centred horizontally; the web
        // view fills from the top margin.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = R.dimen.realname_tips_bottom_margin_bottom;
        bottomView.setLayoutParams(params);
        return bottomView;
    }

    /**
     * The data is mContentTip as stored by RealNameManager, and TipsWebView decodes it as Base64
     * HTML.
     */
    private void setViewsData(String data) {
        mTipsWebView.setData(data);
    }
}
