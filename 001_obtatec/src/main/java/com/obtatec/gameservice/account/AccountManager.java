/*
 * Persists three strings in a private preferences file and derives the display name from them.
 * Nothing is cached in memory, so every read goes to SharedPreferences.
 */
package com.obtatec.gameservice.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtatec.gameservice.AppContextProvider;

/**
 * The one store of the logged-in account, kept across restarts in the app's preferences.
 * AccountUtils and AccountInfo read the same values. Needs the SDK's init (the app context).
 */
public class AccountManager {
    private static final String FILE_NAME = "gameservice_account";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_OLD_UNAME = "old_uname";
    private static final String KEY_UUID = "uuid";

    private static final AccountManager sInstance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return sInstance;
    }

    public void saveAccount(String phone, String oldUname, String uuid) {
        // One editor writes all three keys, so they are committed together; apply returns before
        // the disk write ends.
        prefs().edit().putString(KEY_PHONE, phone).putString(KEY_OLD_UNAME, oldUname)
                .putString(KEY_UUID, uuid).apply();
    }

    /** The phone number; the old user name when the account has no phone. "" when none is stored. */
    public String getUname() {
        String phone = prefs().getString(KEY_PHONE, "");
        // Example: phone "" with old name "u1" gives "u1"; any non-empty phone is returned even
        // when an old name is stored.
        return TextUtils.isEmpty(phone) ? prefs().getString(KEY_OLD_UNAME, "") : phone;
    }

    /** "" when none is stored. */
    public String getPuuid() {
        return prefs().getString(KEY_UUID, "");
    }

    private static SharedPreferences prefs() {
        // Throws if called before the context is stored, because getContext then returns null.
        return AppContextProvider.getInstance().getContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
