/*
 * Immutable entry: the constructor copies its arguments into final fields and nothing changes them
 * afterwards. toString prints type, package and message but leaves out isError, so two entries
 * that differ only there print alike.
 */
package com.obtatec.gsp.data;

import android.content.Context;

import com.obtatec.gsp.result.GnOperatorType;

/** One operation log entry: what happened, for which package, and the message. */
public class GnLogInfo {
    public final GnOperatorType operatorType;
    public final String packageName;
    public final String message;
    /** Whether the entry reports an error. */
    public final boolean isError;

    public GnLogInfo(Context context, GnOperatorType operatorType, String packageName, String message,
            boolean isError) {
        this.operatorType = operatorType;
        this.packageName = packageName;
        this.message = message;
        this.isError = isError;
    }

    @Override
    public String toString() {
        return operatorType + " " + packageName + ": " + message;
    }
}
