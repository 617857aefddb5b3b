/*
 * Two public fields, set and read directly with no checks or defaults.
 */
package com.obtatec.gsp.data;

/** A package the platform wants installed: its APK file and its package name. */
public class GnInstanllPackageInfo {
    public String filePath;
    public String packageName;
}
