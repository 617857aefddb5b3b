package com.obtatec.game.offlinesdk;

/**
 * Set on an OrderInfo by a game that runs its own SMS payment; it is offered as "短信支付" in the
 * pay-method dialog.
 */
public interface MessagePayCallback {

    /**
     * 用户选择短信支付，由游戏自行完成支付
     */
    public void onCallback();
}
