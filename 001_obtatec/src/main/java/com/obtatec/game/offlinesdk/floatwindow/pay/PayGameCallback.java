/*
 * Success carries nothing; failure carries a code and its message.
 */
package com.obtatec.game.offlinesdk.floatwindow.pay;

/** The game's listener for the outcome of {@link GamePlayByTradeData#pay}. */
public interface PayGameCallback {
	void onSuccess();

	void onFail(String code, String message);
}
