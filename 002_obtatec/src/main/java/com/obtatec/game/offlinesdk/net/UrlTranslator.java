/*
 * Rewrites vendor URLs to test hosts when Utils reports a test environment, and returns them
 * unchanged otherwise. The class is static-only with a private constructor.
 */
package com.obtatec.game.offlinesdk.net;

import com.obtatec.game.offlinesdk.utils.Utils;

public class UrlTranslator {
    
    private static final String SDK_PRODUCT_URL = "sdk.game.vendor.example";
    private static final String SDK_TEST_URL = "sdk.gtest.vendor.example";
    private static final String GAME_PRODUCT_URL = "game.vendor.example";
    private static final String GAME_TEST_URL = "game.gtest.vendor.example";

    private UrlTranslator() {}

    public static String translateUrl(String sourceUrl) {
        return translate(sourceUrl);
    }

    private static String translate(String sourceUrl) {
        if (!Utils.isTestEnv()) {
            return sourceUrl;
        }
        // The SDK host is checked first because the game host is a substring of it. Otherwise
        // sdk.game.vendor.example would match the game branch and become
        // sdk.game.gtest.vendor.example. Only the first occurrence is replaced. A null URL throws
        // here but passes through untouched outside the test environment.
        if (sourceUrl.contains(SDK_PRODUCT_URL)) {
            return sourceUrl.replaceFirst(SDK_PRODUCT_URL, SDK_TEST_URL);
        } else if (sourceUrl.contains(GAME_PRODUCT_URL)) {
            return sourceUrl.replaceFirst(GAME_PRODUCT_URL, GAME_TEST_URL);
        } else {
            return sourceUrl;
        }
    }
    
}
