/*
 * get folds the params into the URL through UrlUtils.buildUrl, post turns them into a form body
 * with UrlUtils.encodeParams, and both hand off to request. request opens the connection, installs
 * MyHostnameVerifier on HTTPS, applies the timeouts, writes any body and reads the whole reply as
 * UTF-8 text. Every exception is logged with the method and URL, and the connection is
 * disconnected in all cases once it was opened.
 */
package com.obtatec.gameservice.http;

import com.obtatec.game.offlinesdk.net.MyHostnameVerifier;
import com.obtatec.gameservice.network.UrlUtils;
import com.obtatec.gameservice.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * The SDK's raw blocking HTTP calls (both generations): run them off the main thread. Each returns
 * the response body, or null on any failure or a status other than 200. The URL is used as given.
 */
public class HttpRequester {
    private static final String TAG = "HttpRequester";
    private static final String UTF_8 = "UTF-8";
    /**
     * Applied separately to connecting and to each read, so a slow reply can take longer than 5
     * seconds in total.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    /** GET with params as a URL-encoded query. */
    public static String get(String url, HashMap<String, String> params) {
        return request("GET", UrlUtils.buildUrl(url, params), null);
    }

    /** POST with params as a form body; a null value is sent empty. */
    public static String post(String url, HashMap<String, String> params) {
        return request("POST", url, UrlUtils.encodeParams(params));
    }

    private static String request(String method, String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setHostnameVerifier(new MyHostnameVerifier());
            }
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(method);
            // get passes a null body, so only post switches the connection to output mode and sets
            // the form content type.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes(UTF_8));
                out.close();
            }
            // getResponseCode sends the request if it has not gone yet; any status but 200,
            // including other 2xx codes such as 204, is treated as failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.logWarn(TAG, method + " " + url + " failed: " + conn.getResponseCode());
                return null;
            }
            return readBody(conn.getInputStream());
        } catch (Exception e) {
            LogUtils.e(TAG, method + " " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads 4096-byte chunks until end of stream and decodes all bytes at once, so a multi-byte
     * UTF-8 character split across two chunks still decodes; the stream is closed even when
     * reading throws.
     */
    private static String readBody(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString(UTF_8);
        } finally {
            in.close();
        }
    }
}
