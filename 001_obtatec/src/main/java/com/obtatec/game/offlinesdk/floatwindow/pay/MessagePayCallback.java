/*
 * A single call carries the note text to the merchant's own SMS payment.
 */
package com.obtatec.game.offlinesdk.floatwindow.pay;

/** Called when the user picks SMS payment, which the merchant implements itself; the text is a note for it. */
public interface MessagePayCallback {
	void onCallback(String message);
}
