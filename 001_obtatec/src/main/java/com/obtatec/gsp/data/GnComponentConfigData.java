/*
 * Plain holder with public fields and no checks; toString joins the four fields with spaces and
 * prints "null" for any unset one.
 */
package com.obtatec.gsp.data;

/** A platform component bundled in the app's assets. */
public class GnComponentConfigData {
    /** Name shown to the user. */
    public String name;
    public String packageName;
    public String currentVersion;
    /** Path of the component's APK in the assets. */
    public String path;

    @Override
    public String toString() {
        return name + " " + packageName + " " + currentVersion + " " + path;
    }
}
