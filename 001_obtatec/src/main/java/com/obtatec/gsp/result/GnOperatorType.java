package com.obtatec.gsp.result;

/** Kinds of operation log entries. */
public enum GnOperatorType {
    /** Opening an ad failed. */
    OPENADERROR
}
