package com.oblevio.adviser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import server.StandInServer;

/** Test support: the stand-in backend on this machine, the app pointed at it, and waiting on the main looper. */
public final class StandIn {
    private static StandInServer server;

    /** Starts the stand-in server once and points the app's requests at it. */
    public static synchronized String start() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("adviser.server", server.baseUrl());
        return server.baseUrl();
    }

    /** Runs the main looper until the condition holds (background HTTP posts its callbacks there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Calls an operator path of the stand-in (e.g. /operator/sms?phone=...) and answers its body. */
    public static String operator(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(start() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
