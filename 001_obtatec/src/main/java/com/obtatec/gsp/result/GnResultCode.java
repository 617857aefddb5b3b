/*
 * Only COM_PLATFORM_SUCCESS is defined: getResult returns its text for 0 and null for every other
 * code, so callers must handle null.
 */
package com.obtatec.gsp.result;

/** Result codes of platform requests. */
public class GnResultCode {
    public static final int COM_PLATFORM_SUCCESS = 0;

    /** The description of a code, or null for an unknown one. */
    public static String getResult(int code) {
        return code == COM_PLATFORM_SUCCESS ? "成功" : null;
    }
}
