package com.obtatec.gsp.service.account.sdk.listener;

import com.obtatec.gsp.GnOrderInfo;
import com.obtatec.gsp.standalone.CreateOrderForStandalone;

/**
 * Stand-in for the pay platform's order-creation listener (outside code, not rebuilt). Called on the
 * main thread; onError's message is JSON {"status", "description"}.
 */
public abstract class IGnCreateOrderListener {
    /** The order is the one also passed to createOrder, which reads it there. */
    public IGnCreateOrderListener(CreateOrderForStandalone order) {
    }

    public abstract void onComplete(GnOrderInfo orderInfo);

    public abstract void onError(Exception e);
}
