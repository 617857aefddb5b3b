/*
 * A single method receives both the result code and the data, so a listener tells success from
 * failure by the code alone.
 */
package com.obtatec.gsp;

/** Hears the outcome of a platform request: a GnResultCode code and the request's data. */
public interface GnCallbackListener<T> {
    void callback(int code, T data);
}
