package com.oblevio.adviser.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import server.StandInServer;

/** The README's start: the stand-in server, then the app as Android starts it, under Robolectric (Launch). */
public final class Start {
    public static void main(String[] args) {
        StandInServer server = StandInServer.start(0);
        System.setProperty("adviser.server", server.baseUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.out.println("stand-in server at " + server.baseUrl());
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1); // Robolectric's main thread would keep the JVM alive
    }
}
