/*
 * Test helpers shared by the Robolectric tests: one StandInServer per JVM, the app's HTTP client
 * pointed at it through the adviser.server system property, a record of request lines, and a wait
 * that runs the main looper until a condition holds. start is called by every test and by each
 * helper; it starts the server on first use, and when Robolectric has built a new application it
 * first settles whatever the previous test left running. signIn drives the real login screen and
 * returns the MainActivity it leads to, and operator fetches a path from the server directly.
 */
package com.oblevio.adviser;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpClient;
import com.oblevio.adviser.business.auth.LoginActivity;
import com.oblevio.adviser.net.Http;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.impl.client.DefaultHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import server.StandInServer;

/** Test support: the stand-in backend on this machine, the app pointed at it, and waiting on the main looper. */
public final class StandIn {
    /**
     * Static, so the server and its request interceptor outlive a single test and serve every test
     * in the JVM.
     */
    private static StandInServer server;
    /**
     * The application seen by the last start; a different instance means a new test has begun.
     */
    private static Object application;
    /** The request lines ("POST /app-server/ams/login.x HTTP/1.1") the app's HTTP client has sent. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    /**
     * Starts the stand-in server once and points the app's requests at it. In a new test it first lets the
     * requests an earlier test left running finish and drops their callbacks, which belong to that test.
     */
    public static synchronized String start() {
        if (server == null) {
            // The interceptor is added only here, together with the server, so each request line
            // is recorded once however many tests call start.
            server = StandInServer.start(0);
            ((DefaultHttpClient) client().getHttpClient()).addRequestInterceptor(
                    (request, context) -> requests.add(request.getRequestLine().toString()));
        }
        // Compared by identity, since each test gets a new application instance.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            settlePreviousTest();
        }
        // Set again on every call, so the property points at this server even if a test changed
        // it.
        System.setProperty("adviser.server", server.baseUrl());
        return server.baseUrl();
    }

    private static AsyncHttpClient client() {
        try {
            // Reads Http's private static client field by reflection; if the field is missing or
            // of another type the test fails with AssertionError or ClassCastException.
            Field field = Http.class.getDeclaredField("client");
            field.setAccessible(true);
            return (AsyncHttpClient) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits up to 15 seconds, polling every 10 ms, for the client's worker threads to go idle and
     * goes on when time runs out; it then resets the main looper's queue, dropping callbacks those
     * requests posted so they cannot run in the new test.
     */
    private static void settlePreviousTest() {
        try {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) client().getThreadPool();
            long end = System.currentTimeMillis() + 15000;
            while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        ((ShadowPausedMessageQueue) Shadow.extract(Looper.getMainLooper().getQueue())).reset();
    }

    /** Runs the main looper until the condition holds (background HTTP posts its callbacks there). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Each pass runs everything queued on the main looper, then sleeps 10 ms so background
        // threads can post more; 15 seconds without the condition holding fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Signs adviser 13800000001 in through the login screen (login.x, gettoken.x, IM connect); answers the main window. */
    public static MainActivity signIn() throws Exception {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_edt_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_edt_password)).setText("123456");
        // Submits the filled form; the login requests then run on background threads and post
        // their results to the main looper.
        login.findViewById(R.id.login_submit).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it saw; the wait ends once the
        // login screen has started another activity.
        await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // MainActivity is built from the started intent, so it gets any extras login put there.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** Calls an operator path of the stand-in (e.g. /operator/sms?phone=...) and answers its body. */
    public static String operator(String pathAndQuery) throws Exception {
        // start() both makes sure the server runs and gives the base URL the path is appended to;
        // try-with-resources closes the stream.
        try (InputStream in = new URL(start() + pathAndQuery).openStream()) {
            // The body is decoded as UTF-8.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
