package com.obtatec.account.sdk.itf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obtatec.account.sdk.itf.listener.GetInfoListener;
import com.obtatec.account.sdk.itf.listener.LoginResultListener;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the account SDK's entry point (outside code; sign-in is not rebuilt). The signed-in
 * account is the one the run gives as the system property {@code obtatec.account=phone,uuid,playerId}:
 * sign-in answers it as JSON ("pid" = playerId, "token" made from the apiKey and playerId,
 * "tel_no" = phone, "nickname", "user_id" = uuid), cancels when the property is absent or empty,
 * and fails when it is not three comma-separated parts. Every answer comes on the main thread.
 */
public class GioneePayAccount {
    private static GioneePayAccount sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The apiKey of the last sign-in; account info answers are keyed by it. */
    private String mApiKey = "";

    private GioneePayAccount() {
    }

    public static synchronized GioneePayAccount getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GioneePayAccount();
        }
        return sInstance;
    }

    public void authenticationGameHall(Activity activity, String apiKey, LoginResultListener listener,
            boolean showMsg, String channel) {
        signIn(apiKey, listener);
    }

    public void authenticationForStandalone(Activity activity, String apiKey,
            LoginResultListener listener, boolean showMsg, String channel) {
        signIn(apiKey, listener);
    }

    /** The signed-in account's info, or an error when the run gives no account. */
    public void getAccountInfo(final GetInfoListener listener) {
        final String[] account = readAccount();
        final String json = account != null && account.length == 3 ? accountJson(account) : null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (json == null) {
                    listener.onError("no account signed in");
                } else {
                    listener.onSucess(json);
                }
            }
        });
    }

    private void signIn(String apiKey, final LoginResultListener listener) {
        mApiKey = apiKey == null ? "" : apiKey;
        final String[] account = readAccount();
        final String json = account != null && account.length == 3 ? accountJson(account) : null;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel("sign-in cancelled");
                } else if (json == null) {
                    listener.onError("obtatec.account is not phone,uuid,playerId");
                } else {
                    listener.onSucess(json);
                }
            }
        });
    }

    /** The property's parts, or null when it is absent or empty. */
    private static String[] readAccount() {
        String value = System.getProperty("obtatec.account", "").trim();
        return value.isEmpty() ? null : value.split(",", -1);
    }

    private String accountJson(String[] account) {
        String phone = account[0].trim();
        String uuid = account[1].trim();
        String playerId = account[2].trim();
        Map<String, String> json = new HashMap<String, String>();
        json.put("pid", playerId);
        json.put("token", UUID.nameUUIDFromBytes((mApiKey + ":" + playerId)
                .getBytes(StandardCharsets.UTF_8)).toString());
        json.put("tel_no", phone);
        json.put("nickname", "player" + playerId);
        json.put("user_id", uuid);
        return new JSONObject(json).toString();
    }
}
