package com.oblevio.adviser.net;

import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.f;

public class Http {

    private static AsyncHttpClient client = new AsyncHttpClient();  //创建一个client对象

    static {
        client.setCookieStore(new PersistentCookieStore(AdviserAppliction.getInstance().getAppContext()));
        client.b(30 * 1000);
        client.a(30 * 1000);
    }


    public static void post(String url, RequestParams params, f responseHandler) {
        LogUtils.print(url);
        params.a("utf-8");
        client.a(buildUrl(url), params, responseHandler);
    }


    public static void getWithParams(String url, RequestParams params, f responseHandler) {
        LogUtils.print(url);
        client.b(buildUrl(url), params, responseHandler);
    }

    public static void get(String url, f responseHandler) {
        LogUtils.print(url);
        client.a(buildUrl(url), responseHandler);
    }


    private static String buildUrl(String url) {
        return url;
    }

}
