/*
 * When added to a JUnit run, testRunStarted is called once before the first test and
 * testRunFinished once after the last, so VendorServer runs throughout every test.
 */
package com.obtatec.stubserver;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/** Starts the stand-in vendor server before the tests and stops it after them. */
public class VendorServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        VendorServer.start();
    }

    @Override
    public void testRunFinished(Result result) {
        VendorServer.stop();
    }
}
