package com.obtatec.game.offlinesdk.listener;

/**
 * Receives the SDK's in-process events registered through GameListenerManager.
 */
public interface GameListener {

    /**
     * Called on the thread that fired the event.
     */
    public void onEvent(int key, Object... params);
}
