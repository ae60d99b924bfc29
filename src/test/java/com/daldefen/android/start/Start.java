package com.daldefen.android.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The README's start command: runs {@link StartRunner} under Robolectric, outside surefire. */
public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRunner.class);
        result.getFailures().forEach(f -> System.out.println(f.getMessage() == null ? f.getTrace() : f.getMessage()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
