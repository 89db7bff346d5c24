package com.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Starts the app for a person: mvn -q test-compile exec:java (see pom). */
public class Launch {
    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // This JDK property makes host names such as test.example resolve from the file
        // stubs/hosts instead of the system resolver.
        System.setProperty("jdk.net.hosts.file", "stubs/hosts");
        Result r = JUnitCore.runClasses(AppWindow.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.out.println(r.wasSuccessful() ? "app closed" : "app failed");
        System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric leaves non-daemon threads: exec:java would wait forever
    }
}
