package standin.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP API server (the "/api/mapi/..." and "/api/pmapi/..." paths) and its
 * file hosts (avatars, uploads, downloads). Every API answer is the app's envelope
 * {"retCode":0,"retMsg":"","time":now,"safety":0,"retData":...}. A file path with the image
 * server's size suffix serves the file before the "@". A path nobody has added answers 404, which
 * the app handles as a failed request.
 *
 * A part adds a path with {@link #route} (public) or {@link #routeLoggedIn} (needs the session of
 * a login), usually from a static method beside its tests, e.g.
 * <pre>
 *   api.routeLoggedIn("/mapi/video/follow.html", req -> { ...; return null; });
 * </pre>
 */
public class ApiServer {
    private static final Gson GSON = new Gson();

    final Store store = new Store();
    private final Map<String, ApiHandler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final HttpServer server;
    private final String baseUrl;

    public ApiServer(String ip, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(ip, port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "api-standin");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::serve);
        server.start();
        int bound = server.getAddress().getPort();
        baseUrl = "http://" + ip + (bound == 80 ? "" : ":" + bound);
    }

    public Store store() {
        return store;
    }

    /**
     * "http://ip[:port]" of this server.
     */
    public String baseUrl() {
        return baseUrl;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Answers path (as the app writes it after the API base URL, e.g. "/mapi/verConfig") for
     * anyone.
     */
    public void route(String path, ApiHandler handler) {
        routes.put(path, handler);
    }

    /**
     * Answers path only for a request with a valid uin and session key; others get -100005.
     */
    public void routeLoggedIn(String path, ApiHandler handler) {
        routes.put(path, request -> {
            request.account();
            return handler.handle(request);
        });
    }

    /**
     * Answers path with a handler of its own, outside the app's envelope: another service's API
     * on a host that the hosts file points here.
     */
    public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    /**
     * Serves bytes at a file path (e.g. "/upload/img/gift/1/1.png") on every host of the stand-in.
     */
    public void putFile(String path, byte[] data) {
        files.put(path, data);
    }

    public byte[] file(String path) {
        return files.get(path);
    }

    public static JsonObject envelope(int retCode, String retMsg, Object retData) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("retCode", retCode);
        envelope.addProperty("retMsg", retMsg);
        envelope.addProperty("time", System.currentTimeMillis() / 1000L);
        envelope.addProperty("safety", 0);
        envelope.add("retData", retData instanceof JsonElement ? (JsonElement) retData : GSON.toJsonTree(retData));
        return envelope;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            java.net.URI uri = exchange.getRequestURI();
            // A path that began with "//" reads as an authority; servers merge the slashes.
            String path = uri.getAuthority() == null ? uri.getPath() : "/" + uri.getAuthority() + uri.getPath();
            String apiPath = path.startsWith("/api/") ? path.substring(4) : path;
            ApiHandler handler = routes.get(apiPath);
            if (handler == null) {
                byte[] data = files.get(path);
                if (data == null && path.contains("@")) {
                    // The image server's size suffix ("a.jpg@300h_300w_80q"): the picture it names, as it is.
                    data = files.get(path.substring(0, path.indexOf('@')));
                }
                if (data != null) {
                    send(exchange, 200, "application/octet-stream", data);
                } else {
                    System.err.println("[api stand-in] no path " + exchange.getRequestMethod() + " " + path);
                    send(exchange, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            Map<String, byte[]> uploads = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, params, uploads);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            ApiRequest request = new ApiRequest(this, exchange.getRequestMethod(), apiPath, params, uploads);
            JsonObject answer;
            try {
                answer = envelope(0, "", handler.handle(request));
            } catch (ApiException e) {
                answer = envelope(e.retCode, e.getMessage(), null);
            }
            send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(name, value);
        }
    }

    /**
     * multipart/form-data: text parts become params, parts with a filename become uploads (keyed
     * by field name; the file name goes to params under the same name).
     */
    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> uploads) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headerEnd);
            byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    uploads.put(name, content);
                    params.put(name, fileName);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String headerValue(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }
}
