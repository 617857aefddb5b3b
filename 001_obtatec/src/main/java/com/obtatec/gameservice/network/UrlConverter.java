package com.obtatec.gameservice.network;

import com.obtatec.game.offlinesdk.net.UrlTranslator;

/**
 * Same as {@link ParamEncoder#encode}: the URL for the current environment's server.
 */
public class UrlConverter {
    private UrlConverter() {
    }

    public static String convert(String url) {
        return UrlTranslator.translateUrl(url);
    }
}
