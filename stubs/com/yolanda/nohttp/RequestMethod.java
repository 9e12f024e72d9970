/* Stand-in for the NoHttp enum com.yolanda.nohttp.RequestMethod (only POST is used by the app). */
package com.yolanda.nohttp;

public enum RequestMethod {
    POST
}
