package com.daldefen.android.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** The README's start command: runs {@link StartRunner} under Robolectric, outside surefire. */
public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartRunner.class);
        // A step that can't be taken says why; anything else is the app's failure and shows where it happened.
        result.getFailures().forEach(f -> System.out.println(f.getException() instanceof AssertionError ? f.getMessage() : f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
