/*
 * One no-argument callback, so the listener learns nothing of the attempt's outcome and must check
 * again itself.
 */
package com.obtatec.gsp.service;

/** Told after each attempt to install the platform app, to check again whether it is there. */
public interface GnBaseInstallListener {
    void onReCheck();
}
