/*
 * encodeParams produces the key=value text used both as HttpRequester's POST body and, through
 * buildUrl, as a GET query appended to a URL.
 */
package com.obtatec.gameservice.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {
    private UrlUtils() {
    }

    /** url with params appended as a URL-encoded query ("?" or "&" as the url needs). */
    public static String buildUrl(String url, Map<String, String> params) {
        String query = encodeParams(params);
        // With no params the URL comes back untouched, without a trailing "?".
        if (query.isEmpty()) {
            return url;
        }
        // Example: url a/b?x=1 with {k: "v w"} gives a/b?x=1&k=v+w, since URLEncoder encodes a
        // space as "+".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** key=value pairs joined by "&", UTF-8 URL-encoded; a null value is sent empty. */
    public static String encodeParams(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        try {
            // Pair order follows the map's iteration order, which for a HashMap is unspecified.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }
}
