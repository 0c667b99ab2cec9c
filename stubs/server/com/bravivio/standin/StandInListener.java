package com.bravivio.standin;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the JGG stand-in server once per JVM when the test run starts. It must start before any
 * Robolectric sandbox exists: Robolectric puts Conscrypt first among the security providers, and
 * SunJSSE started after that fails (clients then hang). The guard is a system property, not a
 * static field, because statics are per Robolectric sandbox.
 */
public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (System.getProperty("jgg.standin.running") != null) return;
        String dir = System.getProperty("jgg.standin.dir");
        if (dir == null) throw new IllegalStateException("system property jgg.standin.dir is not set");
        JggStandInServer.start(dir);
        System.setProperty("jgg.standin.running", "true");
    }
}
