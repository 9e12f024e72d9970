/*
 * Stand-in for the NoHttp class com.yolanda.nohttp.NoHttp: initialisation and the factories the app uses
 * (a request queue and JSON-object requests).
 */
package com.yolanda.nohttp;

import android.content.Context;

import org.json.JSONObject;

public final class NoHttp {
    private static Context context;

    private NoHttp() {
    }

    /** Must be called (with any context of the app) before a request queue is created. */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /** A running queue: requests added to it are sent at once on background threads. */
    public static RequestQueue newRequestQueue() {
        if (context == null) {
            throw new IllegalStateException("NoHttp.init(Context) has not been called");
        }
        return new RequestQueue();
    }

    /** A request whose response body is parsed as an org.json JSONObject. */
    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            protected JSONObject parse(String body) throws Exception {
                return new JSONObject(body);
            }
        };
    }
}
