/*
 * Static wrapper that forwards every URL to UrlTranslator.translateUrl and returns its result
 * unchanged; the private constructor prevents instances.
 */
package com.obtatec.gameservice.network;

import com.obtatec.game.offlinesdk.net.UrlTranslator;

/**
 * Points a vendor URL at the server of the current environment (the test hosts in a test build);
 * the URL is otherwise returned unchanged.
 */
public class UrlConverter {
    private UrlConverter() {
    }

    public static String convert(String url) {
        return UrlTranslator.translateUrl(url);
    }
}
