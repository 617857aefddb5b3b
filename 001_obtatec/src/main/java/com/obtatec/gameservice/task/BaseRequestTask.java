/*
 * getUrl calls HttpRequester.get on getRequestUrl with an empty param map, so the URL is requested
 * exactly as built, and a successful reply is forwarded to the subclass's onRequestSucceeded hook.
 */
package com.obtatec.gameservice.task;

import com.obtatec.gameservice.http.HttpRequester;

import java.util.HashMap;

/**
 * A GET of the URL getRequestUrl() builds (query included), run on the calling (worker) thread;
 * the reply goes to onRequestSucceeded or onRequestFailed by BaseTask's rule.
 */
public abstract class BaseRequestTask extends BaseTask {

    protected abstract String getRequestUrl();

    /**
     * Does nothing by default; subclasses override it to use a successful reply.
     */
    protected void onRequestSucceeded(String response) {
    }

    @Override
    protected final String getUrl() {
        return HttpRequester.get(getRequestUrl(), new HashMap<String, String>());
    }

    @Override
    protected final void onRequestSuccess(String data) {
        onRequestSucceeded(data);
    }
}
