/*
 * Holds two static strings to compare against newly handed-in values, and fetches account details
 * from the account SDK into the preferences store. The change checks use TextUtils.equals, so two
 * nulls count as unchanged and null against a value counts as changed.
 */
package com.obtatec.gameservice.account;

import android.content.Context;
import android.text.TextUtils;

import com.obtatec.account.sdk.itf.GioneePayAccount;
import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.gameservice.AppContextProvider;
import com.obtatec.gameservice.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user id and account the caller last handed in (for change detection), and the refresh of
 * the stored account from the account SDK.
 */
public class AccountInfoManager {
    private static final String TAG = "AccountInfoManager";
    private static String sUserId;
    private static String sAccount;

    private AccountInfoManager() {
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void setAccount(String account) {
        sAccount = account;
    }

    public static boolean isAccountChanged(String account) {
        return !TextUtils.equals(sAccount, account);
    }

    public static boolean isUserIdChanged(String userId) {
        return !TextUtils.equals(sUserId, userId);
    }

    /**
     * After reset, any non-null value reports a change; null still does not.
     */
    public static void reset() {
        sUserId = null;
        sAccount = null;
    }

    /**
     * Asks the account SDK for the signed-in account and saves it in AccountManager (as a login
     * does), then tells the listener, if any. The answer comes on the main thread. Does nothing
     * before the SDK's init (there is no store to save in).
     */
    public static void requestAccountInfo(final GetInfoListener listener) {
        Context context = AppContextProvider.getInstance().getContext();
        if (context == null) {
            LogUtils.logWarn(TAG, "requestAccountInfo before init");
            return;
        }
        GioneePayAccount.getInstance(context).getAccountInfo(new GetInfoListener() {
            @Override
            public void onSucess(Object info) {
                try {
                    // The SDK's info is parsed from its toString. optString turns missing fields
                    // into empty strings, so a partial answer saves blanks instead of failing.
                    JSONObject json = new JSONObject(info.toString());
                    AccountManager.getInstance().saveAccount(json.optString("tel_no"),
                            json.optString("user_id"), json.optString("pid"));
                } catch (JSONException e) {
                    // A parse failure goes through this listener's own onError, so it is logged a
                    // second time and the caller hears onError, never onSucess.
                    LogUtils.e(TAG, LogUtils.getCallerInfo(), e);
                    onError(e);
                    return;
                }
                // The listener is told only after the save, so its onSucess can already read the
                // new account through AccountManager.
                if (listener != null) {
                    listener.onSucess(info);
                }
            }

            @Override
            public void onError(Object error) {
                LogUtils.logWarn(TAG, "requestAccountInfo failed: " + error);
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
