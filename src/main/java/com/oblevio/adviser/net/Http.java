/*
 * Static wrapper around one shared AsyncHttpClient. Cookies persist through a
 * PersistentCookieStore bound to the application context, and connections and responses time out
 * after 30 seconds. Each request logs its URL and sends it through buildUrl first. The static
 * block calls AdviserAppliction.getInstance(), so the class must not load before the application
 * object exists.
 */
package com.oblevio.adviser.net;

import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class Http {

    private static AsyncHttpClient client = new AsyncHttpClient();  //创建一个client对象

    static {
        client.setCookieStore(new PersistentCookieStore(AdviserAppliction.getInstance().getAppContext()));
        // Both timeouts are in milliseconds: 30 * 1000 = 30000 ms, which is 30 s.
        client.setConnectTimeout(30 * 1000);
        client.setResponseTimeout(30 * 1000);
    }


    public static void post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        LogUtils.print(url);
        // Sets the encoding on the caller's own params object, so the object keeps utf-8 after the
        // call.
        params.setContentEncoding("utf-8");
        client.post(buildUrl(url), params, responseHandler);
    }


    public static void getWithParams(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        LogUtils.print(url);
        client.get(buildUrl(url), params, responseHandler);
    }

    public static void get(String url, ResponseHandlerInterface responseHandler) {
        LogUtils.print(url);
        client.get(buildUrl(url), responseHandler);
    }


    /**
     * With the system property "adviser.server" (e.g. http://127.0.0.1:8080) set, the scheme and host
     * of every app URL are replaced by it; without it the URL stays as written.
     */
    public static String buildUrl(String url) {
        String server = System.getProperty("adviser.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

}
