/*
 * Mutable holder with two public fields and no behaviour of its own.
 */
package com.obtatec.gsp.data;

/** Name and version of an installed package; both null when it is not installed. */
public class GnPackageInfo {
    public String packageName;
    public String versionName;
}
