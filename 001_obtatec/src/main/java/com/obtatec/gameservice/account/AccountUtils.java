/*
 * Static helpers: a phone-number format check and read-throughs to the stored login name and id.
 */
package com.obtatec.gameservice.account;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class AccountUtils {
    /**
     * Example: "012345678901" (12 characters with a leading 0) matches, as does any 11-digit
     * string; a 10-digit string or one with a plus sign does not.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^0?\\d{11}$");

    private AccountUtils() {
    }

    /** Eleven digits, optionally after a leading 0; surrounding spaces are ignored. */
    public static boolean isPhoneNumber(String input) {
        return !TextUtils.isEmpty(input) && PHONE_PATTERN.matcher(input.trim()).matches();
    }

    public static String getLoginName() {
        return AccountManager.getInstance().getUname();
    }

    public static String getLoginPuuid() {
        return AccountManager.getInstance().getPuuid();
    }
}
