/*
 * Receives the player's answer to the quit prompt from GamePlatform.quitGame.
 */
package com.obtatec.game.offlinesdk;

public interface QuitGameCallback {
    
	/**
	 * 退出游戏
	 */
    public void onQuit();

    /**
     * 不退出，留在游戏中
     */
    public void onCancel();
}
