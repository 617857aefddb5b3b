package com.obtatec.game.offlinesdk;

/**
 * Told on the main thread when GamePlatform.initPlugin has finished, whether the install worked or not.
 */
public interface InitPluginCallback {

    /**
     * 插件初始化结束，code为0
     */
    public void onEvent(int code);
}
