/*
 * Keeps one boolean flag, key firstTime in the private preferences file gameGift, which
 * needShowFloatHint reads and setShowFLoatHintDisabled clears. The lazily built singleton needs
 * the app context from GamePlatformImpl. Its constructor clears the flag, so needShowFloatHint
 * returns false once any instance exists.
 */
package com.obtatec.game.offlinesdk.gift;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;

public class GameGiftManager {
    private static final String GAME_GIFT = "gameGift";
    private static final String FIRST_TIME = "firstTime";
    private SharedPreferences mSharedPreferences;
    private static GameGiftManager sGameGiftManager;

    private GameGiftManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(GAME_GIFT, Context.MODE_PRIVATE);
        setShowFLoatHintDisabled();
    }

    /**
     * Returns null and creates nothing while GamePlatformImpl has no app context; synchronized so
     * concurrent first calls build a single instance.
     */
    public synchronized static GameGiftManager getInstance() {
        Context context = GamePlatformImpl.getAppContext();
        if (null == context) {
            return null;
        }
        if (null == sGameGiftManager) {
            sGameGiftManager = new GameGiftManager(context);
        }
        return sGameGiftManager;
    }

    public boolean needShowFloatHint() {
        // Defaults to true only when the key has never been written.
        return mSharedPreferences.getBoolean(FIRST_TIME, true);
    }

    public void setShowFLoatHintDisabled() {
        mSharedPreferences.edit().putBoolean(FIRST_TIME, false).apply();
    }
}
