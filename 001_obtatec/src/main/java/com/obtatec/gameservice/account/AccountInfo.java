/*
 * Singleton view with no state of its own: each getter reads the preferences-backed account store
 * on every call, so the values reflect the latest save.
 */
package com.obtatec.gameservice.account;

/**
 * The logged-in account under the names the web pages use; the values come from AccountManager.
 */
public class AccountInfo {
    private static final AccountInfo sInstance = new AccountInfo();

    private AccountInfo() {
    }

    public static AccountInfo getInstance() {
        return sInstance;
    }

    public String getUserName() {
        return AccountManager.getInstance().getUname();
    }

    public String getPuuid() {
        return AccountManager.getInstance().getPuuid();
    }
}
