/*
 * Stand-in for the app's backend (the app-server / aichetong-server / city / car-data / chat / SMS hosts the
 * app calls; their real hosts are placeholders in the code). A small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1, that answers exactly the paths the app calls, from state it
 * keeps in memory and seeds from server/seed.json (on the class path). The app reaches it through the
 * system property "adviser.server" (net/Http.buildUrl), which replaces scheme, host and port of every URL,
 * so routing is on the path only.
 *
 * Start: StandInServer.start(port) (0 = any free port) → port(), baseUrl(), stop(); or
 *        java -cp <classes>:<fastjson.jar> server.StandInServer <port>   (prints the base URL, serves until killed)
 *
 * Every app path answers HTTP 200, application/json; charset=utf-8: {"result":1, ...} or {"result":0,"info":"<message>"}.
 * GET (query) and POST (x-www-form-urlencoded or multipart/form-data) are accepted everywhere, parameters merged.
 * A session cookie (SID) is set at login.x and at registration (verifyPhone.x without type); calls that send
 * no user id (updateUser.x, uploads, updatePass.x, updateOfferInfo.x) name the user by it.
 * SMS codes are "delivered" by printing  SMS to <phone>: <code>  on System.out.
 *
 * Operator paths (the stand-in's own; the app never calls them):
 *   GET /operator/review?phone=..(or id=..)&state=1|2|0&reason=..   decide an adviser's review (answers the user)
 *   GET /operator/sms?phone=..                                       the last SMS code sent to a phone: {"result":1,"phone":..,"code":..}
 *   GET /operator/dealer?id=..&audit=1|2|0&reason=..                 decide a dealer's review (answers the dealer)
 *
 * Files: /file/up/<id>.<ext> are uploads; any other /file/a/... path (seeded logos, covers, avatars) is a
 * small solid-colour PNG made on the fly; /file/apk/<name> is the generated APK that m_version.x names.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StandInServer {

    /** One request: merged parameters, uploaded files, the session's user and the base URL it came in on. */
    static final class Req {
        final String path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Upload> files = new HashMap<>();
        /** Base URL the request came in on (from its Host header). */
        String base;
        /** The session's user id, 0 without a session. */
        int me;
        /** Set by a handler to open a session for this user id (login, registration). */
        int loginAs;

        Req(String path) {
            this.path = path;
        }

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v.trim();
        }

        /** The first of the given keys that is present, as an int; def when absent or not a number. */
        int i(int def, String... keys) {
            for (String k : keys) {
                String v = s(k);
                if (!v.isEmpty()) {
                    try {
                        return (int) Double.parseDouble(v);
                    } catch (NumberFormatException e) {
                        return def;
                    }
                }
            }
            return def;
        }
    }

    /** An uploaded file part. */
    static final class Upload {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Api api;
    /** Session id → user id. */
    private final Map<String, Integer> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StandInServer(int port, JSONObject seed) throws IOException {
        api = new Api(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port), seeded from server/seed.json. */
    public static StandInServer start(int port) {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("server/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("server/seed.json is not on the class path");
            }
            StandInServer s = new StandInServer(port, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in server", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req r = new Req(path);
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + port());
            readParams(ex, r);
            if (path.startsWith("/file/")) {
                serveFile(ex, path);
                return;
            }
            Object answer = null;
            String newSid = null;
            synchronized (api) {
                Api.Handler h = api.routes.get(path);
                if (h != null) {
                    Integer me = sessions.get(cookie(ex.getRequestHeaders().getFirst("Cookie"), "SID"));
                    r.me = me == null ? 0 : me;
                    answer = h.handle(r);
                    if (r.loginAs > 0) {
                        newSid = newSessionId();
                        sessions.put(newSid, r.loginAs);
                    }
                }
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof String) {
                send(ex, 200, "text/html; charset=utf-8", ((String) answer).getBytes(StandardCharsets.UTF_8));
            } else {
                if (newSid != null) {
                    ex.getResponseHeaders().add("Set-Cookie", "SID=" + newSid + "; Path=/");
                }
                String json = JSON.toJSONString(absolute(answer, r.base));
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JSONObject err = new JSONObject();
            err.put("result", 0);
            err.put("info", "服务器内部错误");
            send(ex, 200, "application/json; charset=utf-8", err.toJSONString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String newSessionId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Answers paths under /file/ seeded at start ("/file/...") as absolute URLs on the server the request came to. */
    private static Object absolute(Object v, String base) {
        if (v instanceof String && ((String) v).startsWith("/file/")) {
            return base + v;
        }
        if (v instanceof JSONObject) {
            JSONObject o = new JSONObject(true);
            for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet()) {
                o.put(e.getKey(), absolute(e.getValue(), base));
            }
            return o;
        }
        if (v instanceof JSONArray) {
            JSONArray a = new JSONArray();
            for (Object x : (JSONArray) v) {
                a.add(absolute(x, base));
            }
            return a;
        }
        return v;
    }

    private static String cookie(String header, String name) {
        if (header == null) {
            return null;
        }
        for (String part : header.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals(name)) {
                return kv[1];
            }
        }
        return null;
    }

    private static void readParams(HttpExchange ex, Req r) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) {
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = null;
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) {
                    boundary = part.substring(9).replace("\"", "");
                }
            }
            if (boundary != null) {
                parseMultipart(body, boundary, r);
            }
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), r.p);
        }
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become uploads. */
    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary line
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2); // CRLF before the next boundary
            byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            String partType = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    partType = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (fileName != null) {
                    r.files.put(name, new Upload(fileName, partType, data));
                } else {
                    r.p.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) {
                    return part.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- files

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes;
        String type;
        synchronized (api) {
            if (path.startsWith("/file/up/")) {
                Upload u = api.uploads.get(path);
                bytes = u == null ? null : u.bytes;
                type = u == null ? null : u.contentType.equals("application/octet-stream") ? guessType(path) : u.contentType;
            } else if (path.equals("/file/apk/" + api.version.getString("apk"))) {
                bytes = apk(api.version.getString("version"));
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/file/a/")) {
                bytes = png(64, 64, path.hashCode());
                type = "image/png";
            } else {
                bytes = null;
                type = null;
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static String guessType(String path) {
        return path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
    }

    /** A w×h PNG of one light colour taken from the seed number. */
    static byte[] png(int w, int h, int seed) {
        int r = 128 + ((seed >> 16) & 0x7f), g = 128 + ((seed >> 8) & 0x7f), b = 128 + (seed & 0x7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(r);
                        z.write(g);
                        z.write(b);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A few KB zip (an APK is a zip) named after the version; the same bytes every time. */
    static byte[] apk(String version) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry text = new ZipEntry("assets/version.txt");
                text.setTime(1451606400000L);
                zip.putNextEntry(text);
                zip.write(("stand-in package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                byte[] filler = new byte[4096];
                new Random(version.hashCode()).nextBytes(filler);
                ZipEntry dex = new ZipEntry("classes.dex");
                dex.setTime(1451606400000L);
                zip.putNextEntry(dex);
                zip.write(filler);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
