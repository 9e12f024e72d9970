/* Stand-in for the NoHttp response headers type: only the HTTP status code is kept. */
package com.yolanda.nohttp;

public class Headers {
    private final int responseCode;

    Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
