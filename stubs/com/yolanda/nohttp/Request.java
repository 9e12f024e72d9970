/*
 * Stand-in for the NoHttp class com.yolanda.nohttp.Request: a URL, a method and form parameters; it is
 * sent with HttpURLConnection (POST with an application/x-www-form-urlencoded body).
 */
package com.yolanda.nohttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Request<T> {
    private final String url;
    private final RequestMethod method;
    private final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Adds a form parameter. */
    public void add(String key, String value) {
        params.put(key, value);
    }

    String url() {
        return url;
    }

    /** Turns the response body into the result type. */
    protected abstract T parse(String body) throws Exception;

    /** Thrown by {@link #execute} when the request fails; carries the status code (0 if none). */
    static final class Failure extends Exception {
        final int code;

        Failure(String message, int code) {
            super(message);
            this.code = code;
        }
    }

    /** Sends the request on the calling thread. */
    Response<T> execute(long start) throws Failure {
        int code = 0;
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are fixed at 10 s to connect and 30 s to read, with no setter.
            // NoHttp's Request lets each request set its own connect and read timeouts.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            code = conn.getResponseCode();
            if (code >= 400) {
                throw new Failure("HTTP " + code, code);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            } finally {
                conn.disconnect();
            }
            T result = parse(new String(buf.toByteArray(), StandardCharsets.UTF_8));
            return new Response<>(result, new Headers(code), System.currentTimeMillis() - start);
        } catch (Failure f) {
            throw f;
        } catch (IOException e) {
            throw new Failure(String.valueOf(e), code);
        } catch (Exception e) {
            throw new Failure("cannot parse the response: " + e, code);
        }
    }
}
