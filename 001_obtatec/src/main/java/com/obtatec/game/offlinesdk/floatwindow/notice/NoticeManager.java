/*
 * Shows the float-window hint toast at most once per app id, using a preference flag that show
 * checks and sets.
 */
package com.obtatec.game.offlinesdk.floatwindow.notice;

import com.obtatec.game.offlinesdk.R;
import com.obtatec.game.offlinesdk.floatwindow.util.PreferenceHelper;
import com.obtatec.gameservice.utils.ToastUtils;
import com.obtatec.gsp.common.GnCommonConfig;

/**
 * The game-start notice: the first time a game starts, a long toast tells the player how to use
 * the float window (drag it, long-press to hide it, shake to bring it back). The flag is kept per
 * app id.
 */
public class NoticeManager {
    private static NoticeManager instance;

    public static synchronized NoticeManager getInstance() {
        if (null == instance) {
            instance = new NoticeManager();
        }
        return instance;
    }

    /**
     * May run on a worker thread; ToastUtils posts the toast to the main thread.
     */
    public void show() {
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        String key = "has_show_notice" + GnCommonConfig.sAppId;
        // Without preferences nothing is shown, since the flag could not be kept.
        if (null == prefs || prefs.getBoolean(key, false)) {
            return;
        }
        // The flag is written before the toast is requested, so the hint is not asked for again on
        // a later start.
        prefs.putBoolean(key, true);
        ToastUtils.showLongToast(R.string.float_notice);
    }
}
