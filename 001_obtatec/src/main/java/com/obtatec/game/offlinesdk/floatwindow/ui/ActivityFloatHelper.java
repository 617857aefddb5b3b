/*
 * Wraps the account manager's game-hall sign-in for the payment flow. Its three-way listener
 * becomes a single result code for a CheckCallback, and the sign-in flag is read from
 * FloatWindowService.
 */
package com.obtatec.game.offlinesdk.floatwindow.ui;

import android.app.Activity;

import com.obtatec.game.offlinesdk.floatwindow.GamePlatform;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountInfo;
import com.obtatec.game.offlinesdk.floatwindow.common.AccountManager;
import com.obtatec.game.offlinesdk.floatwindow.floatwindows.FloatWindowService;
import com.obtatec.gameservice.callback.CheckCallback;

/**
 * Login gate before payment: tells whether an account sign-in has succeeded and, if not, signs in
 * through the game hall and reports the outcome.
 */
public class ActivityFloatHelper {
    /**
     * Result codes passed to CheckCallback.onCallback as its first argument; no further arguments
     * are sent.
     */
    private static final int LOGIN_SUCCESS = 27;
    private static final int LOGIN_FAILED = 28;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ActivityFloatHelper INSTANCE = new ActivityFloatHelper();

    private ActivityFloatHelper() {
    }

    public static ActivityFloatHelper getInstance() {
        return INSTANCE;
    }

    /**
     * True once a sign-in has succeeded: AccountManager's login clears the flag when it starts
     * and sets it on success.
     */
    public boolean isLoggedIn(Activity activity) {
        return FloatWindowService.getGspLoginFlag();
    }

    /**
     * Starts the game-hall sign-in; cb hears 27 on success and 28 on error or cancel, on the thread
     * the account SDK answers on.
     */
    public void checkLogin(Activity activity, final CheckCallback cb) {
        // The listener holds cb until the account SDK answers; the result is not returned from
        // this method.
        AccountManager.getInstance().loginWithGameHall(activity, new GamePlatform.LoginListener() {
            @Override
            public void onSuccess(AccountInfo result) {
                cb.onCallback(LOGIN_SUCCESS);
            }

            @Override
            public void onError(Object error) {
                // Errors and cancels are not told apart: both map to 28, so a caller that wants
                // the reason cannot get it here.
                cb.onCallback(LOGIN_FAILED);
            }

            @Override
            public void onCancel(Object error) {
                cb.onCallback(LOGIN_FAILED);
            }
        });
    }
}
