package com.obtatec.gameservice.net;

/**
 * The same requests as {@link com.obtatec.gameservice.http.HttpRequester}, under the name the login
 * report uses.
 */
public class HttpRequester extends com.obtatec.gameservice.http.HttpRequester {
}
