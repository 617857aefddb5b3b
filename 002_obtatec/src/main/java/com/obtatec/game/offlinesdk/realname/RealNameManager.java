/*
 * Holds the shared real-name state as a lazily created singleton and drives the dialog sequence.
 * getRealNameInfo runs a RealNameInfoTask on the thread pool, and that task fills mIsForce,
 * mContentTip and mIsEnableThirdVerify and then calls either sendLoginRequest or
 * showRealNameTipsDialog. The tips dialog's auth button calls showRealNameInputDialog, which opens
 * the built-in commit dialog or the third-party one, and onVerifySuccess replaces it with a result
 * dialog. Only one dialog is tracked in mCurrentShowDialog, and it is dismissed before the next
 * one is shown. All dialog and view work is posted through GamePlatformImpl.post.
 */
package com.obtatec.game.offlinesdk.realname;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;
import com.obtatec.game.offlinesdk.floatwindows.FloatWindowService;
import com.obtatec.game.offlinesdk.statis.StatisHelper;
import com.obtatec.game.offlinesdk.utils.LogUtils;
import com.obtatec.game.offlinesdk.utils.ThreadPoolUtil;

public final class RealNameManager {
    private static final String TAG = "RealNameManager";
    static final int ENABLE_THIRD_PART_VERIFY = 1;
    static final int DISABLE_THIRD_PART_VERIFY = 0;
    public boolean mIsForce = false;
    public int mIsEnableThirdVerify = DISABLE_THIRD_PART_VERIFY;
    public String mContentTip;
    /**
     * The dialog to close before another one is shown; it is assigned inside the posted runnables,
     * not at the time of the call.
     */
    private Dialog mCurrentShowDialog;
    /**
     * This is never cleared, so the commit accessors keep reading the most recently built commit
     * dialog, even after it has been dismissed.
     */
    private RealNameCommitDialog mCommitDialog;


    private RealNameManager() {
    }

    public static RealNameManager getInstance() {
        return RealNameManagerHolder.sInstance;
    }

    /**
     * The JVM initialises this holder class on the first call to getInstance, so the instance is
     * created once, without explicit locking.
     */
    private static class RealNameManagerHolder {
        public static RealNameManager sInstance = new RealNameManager();
    }

    public void getRealNameInfo() {
        LogUtils.logd(TAG, "start get RealNameInfoTask ....return");
        ThreadPoolUtil.post(new RealNameInfoTask());
    }

    public void sendLoginRequest(final boolean isForce) {
        // If the game hall is already logged on, no login is started, whatever isForce says.
        if (FloatWindowService.isLogonGameHall()) {
            LogUtils.logd(TAG, "has login ....return");
            return;
        }
        final Activity activity = GamePlatformImpl.getInstance().getActivity();
        if (isActivityDestroy(activity)) {
            return;
        }
        // Called from the real-name task's worker; the login resets the float views.
        GamePlatformImpl.post(new Runnable() {
            @Override
            public void run() {
                GamePlatformImpl.getInstance().loginAccountAuto(activity, isForce);
            }
        });
    }

    private boolean isActivityDestroy(Activity activity) {
        return null == activity || activity.isFinishing();
    }

    public void showRealNameInputDialog() {
        // With isThirdPart set to 1, InfoInputDialog is used instead, and mCommitDialog is left
        // unchanged.
        if (ENABLE_THIRD_PART_VERIFY == mIsEnableThirdVerify) {
            showThirdRealNameInputDialog();
            return;
        }
        // When called from the tips dialog's auth button, this closes the tips dialog, because
        // that dialog is the one being tracked.
        dismissCurrentDialog();
        final Activity activity = GamePlatformImpl.getInstance().getActivity();
        // The same non-empty tip is required here, although this dialog does not display it.
        if (null == activity || activity.isFinishing() || TextUtils.isEmpty(mContentTip)) {
            return;
        }
        GamePlatformImpl.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mCommitDialog = new RealNameCommitDialog(activity, mIsForce);
                    // Tracked so that the next show call, or onVerifySuccess, can dismiss it.
                    mCurrentShowDialog = mCommitDialog;
                    StatisHelper.getInstance().send("realNameDialog", "访问实名认证页面");
                    mCommitDialog.show();
                } catch (Exception e) {
                    LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
                }
            }
        });
    }

    private void showThirdRealNameInputDialog() {
        dismissCurrentDialog();
        final Activity activity = GamePlatformImpl.getInstance().getActivity();
        if (null == activity || activity.isFinishing() || TextUtils.isEmpty(mContentTip)) {
            return;
        }
        GamePlatformImpl.post(new Runnable() {
            @Override
            public void run() {
                try {
                    InfoInputDialog infoInputDialog = new InfoInputDialog(activity, mIsForce);
                    mCurrentShowDialog = infoInputDialog;
                    StatisHelper.getInstance().send("realNameDialog", "访问实名认证页面");
                    infoInputDialog.show();
                } catch (Exception e) {
                    LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
                }
            }
        });
    }

    /**
     * Runs on the caller's thread rather than through GamePlatformImpl.post, unlike the show
     * paths.
     */
    private void dismissCurrentDialog() {
        if (null != mCurrentShowDialog) {
            mCurrentShowDialog.dismiss();
            mCurrentShowDialog = null;
        }
    }

    public void showRealNameTipsDialog() {
        dismissCurrentDialog();
        final Activity activity = GamePlatformImpl.getInstance().getActivity();
        if (null == activity || activity.isFinishing() || TextUtils.isEmpty(mContentTip)) {
            return;
        }
        GamePlatformImpl.post(new Runnable() {
            @Override
            public void run() {
                try {
                    RealNameTipsDialog dialog = new RealNameTipsDialog(activity, mContentTip, mIsForce);
                    mCurrentShowDialog = dialog;
                    dialog.show();
                } catch (Exception e) {
                    LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
                }
            }
        });
    }

    public void onVerifySuccess() {
        final Activity activity = GamePlatformImpl.getInstance().getActivity();
        if (isActivityDestroy(activity)) {
            return;
        }
        // The result dialog is not stored in mCurrentShowDialog, so later show calls do not
        // dismiss it.
        dismissCurrentDialog();
        GamePlatformImpl.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CheckResultDialog dialog = new CheckResultDialog(activity);
                    dialog.show();
                } catch (Exception e) {
                    LogUtils.loge(TAG, LogUtils.getFunctionName(), e);
                }
            }
        });
    }

    /**
     * Returns false until a commit dialog has been built.
     */
    public boolean checkCommitContent() {
        if (null == mCommitDialog) {
            return false;
        }
        CommitContentView view = mCommitDialog.getCommitContentViewObj();
        return view.checkCommitContent();
    }

    /**
     * The name and id getters return an empty string until a commit dialog exists.
     */
    public String getCommitName() {
        if (null == mCommitDialog) {
            return "";
        }
        CommitContentView view = mCommitDialog.getCommitContentViewObj();
        return view.getCommitName();
    }

    public String getCommitId() {
        if (null == mCommitDialog) {
            return "";
        }
        CommitContentView view = mCommitDialog.getCommitContentViewObj();
        return view.getCommitId();
    }

    public void updateCommitButtonText() {
        if (null == mCommitDialog) {
            return;
        }
        final CommitBottomView view = mCommitDialog.getCommitBottomViewObj();
        if (null != view) {
            GamePlatformImpl.post(new Runnable() {
                @Override
                public void run() {
                    view.updateButtonText();
                }
            });
        }
    }

    public void updateCommitContentView(final String msg) {
        if (null == mCommitDialog) {
            return;
        }
        GamePlatformImpl.post(new Runnable() {
            @Override
            public void run() {
                // The view is looked up inside the runnable, when it runs, rather than when the
                // update is requested.
                CommitContentView view = mCommitDialog.getCommitContentViewObj();
                view.updateWarnInfo(msg);
            }
        });
    }
}
