/* Stand-in for the NoHttp class com.yolanda.nohttp.Response: the parsed body, the headers and the time taken. */
package com.yolanda.nohttp;

public class Response<T> {
    private final T result;
    private final Headers headers;
    private final long networkMillis;

    Response(T result, Headers headers, long networkMillis) {
        this.result = result;
        this.headers = headers;
        this.networkMillis = networkMillis;
    }

    public T get() {
        return result;
    }

    public Headers getHeaders() {
        return headers;
    }

    public long getNetworkMillis() {
        return networkMillis;
    }
}
