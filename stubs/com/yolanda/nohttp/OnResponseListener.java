/* Stand-in for the NoHttp interface com.yolanda.nohttp.OnResponseListener; all calls come on the main thread. */
package com.yolanda.nohttp;

public interface OnResponseListener<T> {
    void onStart(int what);

    void onSucceed(int what, Response<T> response);

    void onFailed(int what, String url, Object tag, CharSequence message, int responseCode, long networkMillis);

    void onFinish(int what);
}
