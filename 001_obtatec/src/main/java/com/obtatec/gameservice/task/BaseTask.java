/*
 * DataRequester's getDataFromNet is sealed here to delegate to the subclass's getUrl, which both
 * performs the request and returns its body.
 */
package com.obtatec.gameservice.task;

import com.obtatec.game.offlinesdk.utils.DataRequester;

/**
 * A request run on the calling (worker) thread: getUrl() performs it and returns the reply, then
 * onRequestSuccess or onRequestFailed gets the reply on the same thread. A reply succeeds by
 * DataRequester's rule: not null, and empty or carrying the vendor's "GameSDK" sign.
 */
public abstract class BaseTask extends DataRequester {

    /** Performs the request; returns the reply body, or null on failure. */
    protected abstract String getUrl();

    @Override
    protected final String getDataFromNet() {
        return getUrl();
    }
}
