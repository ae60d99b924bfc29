package com.daldefen.android.testing;

import org.junit.rules.ExternalResource;
import stubs.backend.Backend;

/**
 * Starts the backend stand-in on a free port of 127.0.0.1 and points the app's host settings at it
 * (see {@link #pointAppAt}); stops it after the test.
 */
public class BackendRule extends ExternalResource {
    private Backend backend;

    public Backend backend() {
        return backend;
    }

    @Override
    protected void before() throws Throwable {
        backend = Backend.start(0);
        pointAppAt(backend.url());
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** The app's host settings (system properties read where the app builds its clients). */
    public static void pointAppAt(String url) {
        System.setProperty("daldefen.backend.url", url);
        System.setProperty("daldefen.data.url", url);
        System.setProperty("daldefen.keys.url", url);
        System.setProperty("daldefen.news.url", url);
    }
}
