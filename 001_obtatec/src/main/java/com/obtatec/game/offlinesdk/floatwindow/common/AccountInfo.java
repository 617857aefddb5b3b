/*
 * Account fields filled from the login JSON by AccountManager.parseAccountInfo and passed to
 * LoginListener.onSuccess.
 */
package com.obtatec.game.offlinesdk.floatwindow.common;

import com.obtatec.gameservice.utils.BaseInfo;

public class AccountInfo extends BaseInfo {
    public String mUserId;
    public String mNickName;
    public String mToken;
    public String mPlayerId;
    public String mPhone;
}
