/*
 * A singleton that reads the active network from ConnectivityManager through GamePlatformImpl's
 * application context. It turns the network's type name into a lowercase token for the statistics
 * string.
 */
package com.obtatec.game.offlinesdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obtatec.game.offlinesdk.common.GamePlatformImpl;

import java.util.Locale;

/**
 * Names the active network for the statistics string.
 */
public class NetworkParser {
    private static final NetworkParser sInstance = new NetworkParser();

    private NetworkParser() {
    }

    public static NetworkParser getInstance() {
        return sInstance;
    }

    /**
     * The active network's type name in lower case ("wifi", "mobile", ...), or "null" when there is
     * none. It is a field of an "_"-separated string, so "_" becomes "+".
     */
    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) GamePlatformImpl.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network, for example with every radio off, the result is the four-letter
        // text "null" rather than a null reference.
        if (info == null || info.getTypeName() == null) {
            return "null";
        }
        // Locale.US keeps lowercasing the same on any device locale; for example, MOBILE_SUPL
        // becomes mobile+supl.
        return info.getTypeName().toLowerCase(Locale.US).replace("_", "+");
    }
}
