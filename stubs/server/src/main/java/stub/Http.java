package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A small router over the JDK HttpServer. A pattern segment "{name}" binds one path segment, a
 * last segment "**" takes any further segments. Handlers run one at a time (they share the
 * in-memory store) and return a JsonElement (sent as JSON, status 200) or an Out.
 */
final class Http implements HttpHandler {
    interface Handler {
        Object handle(Ctx c) throws Exception;
    }

    /** A raw answer: status, body, content type and extra headers. */
    record Out(int status, byte[] body, String type, Map<String, String> headers) {
        Out(int status, byte[] body, String type) {
            this(status, body, type, new HashMap<>());
        }

        static Out json(int status, JsonElement e) {
            return new Out(status, e.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        }

        Out header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** One uploaded multipart part. */
    record Part(String filename, byte[] data) {
        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Which token a route needs. */
    enum Auth { NONE, ACCESS, REFRESH }

    private record Route(String method, String[] parts, Auth auth, Handler h) {
    }

    /** The request as a handler sees it. */
    static final class Ctx {
        final HttpExchange ex;
        final Map<String, String> p;
        String uid;
        String token;
        private byte[] raw;
        private JsonObject json;
        private Map<String, Part> parts;

        Ctx(HttpExchange ex, Map<String, String> p) {
            this.ex = ex;
            this.p = p;
        }

        String p(String name) {
            return p.get(name);
        }

        long pl(String name) {
            try {
                return Long.parseLong(p.get(name));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** http://host:port of the request, to build absolute links. */
        String base() {
            String host = header("Host");
            return "http://" + (host == null ? "localhost" : host);
        }

        byte[] raw() {
            try {
                if (raw == null) raw = ex.getRequestBody().readAllBytes();
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return raw;
        }

        JsonObject json() {
            if (json == null) {
                String s = new String(raw(), StandardCharsets.UTF_8).trim();
                JsonElement e = s.isEmpty() ? null : JsonParser.parseString(s);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** multipart/form-data parts by name. */
        Map<String, Part> parts() {
            if (parts != null) return parts;
            parts = new HashMap<>();
            String ct = header("Content-Type");
            int b = ct == null ? -1 : ct.indexOf("boundary=");
            if (b < 0) return parts;
            String boundary = "--" + ct.substring(b + 9).replace("\"", "").split(";")[0].trim();
            // ISO-8859-1 maps every byte to one char, so the bytes survive the string split.
            String all = new String(raw(), StandardCharsets.ISO_8859_1);
            for (String chunk : all.split(java.util.regex.Pattern.quote(boundary))) {
                int head = chunk.indexOf("\r\n\r\n");
                if (head < 0) continue;
                String headers = chunk.substring(0, head);
                String body = chunk.substring(head + 4);
                if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
                String name = attr(headers, "name"), filename = attr(headers, "filename");
                if (name != null) {
                    if (filename != null) filename = new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    parts.put(name, new Part(filename, body.getBytes(StandardCharsets.ISO_8859_1)));
                }
            }
            return parts;
        }

        private static String attr(String headers, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store st;

    Http(Store st) {
        this.st = st;
    }

    void add(String method, String pattern, Auth auth, Handler h) {
        routes.add(new Route(method, pattern.split("/", -1), auth, h));
    }

    /** A route that needs the access token. */
    void add(String method, String pattern, Handler h) {
        add(method, pattern, Auth.ACCESS, h);
    }

    @Override
    public void handle(HttpExchange ex) {
        try (ex) {
            Out out;
            try {
                out = dispatch(ex);
            } catch (Exception e) {
                e.printStackTrace();
                out = Out.json(500, Store.err(500, String.valueOf(e)));
            }
            out.headers().forEach((k, v) -> ex.getResponseHeaders().add(k, v));
            if (out.type() != null) ex.getResponseHeaders().set("Content-Type", out.type());
            ex.sendResponseHeaders(out.status(), out.body().length == 0 ? -1 : out.body().length);
            if (out.body().length > 0) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(out.body());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Out dispatch(HttpExchange ex) throws Exception {
        String[] segs = ex.getRequestURI().getRawPath().split("/", -1);
        String method = ex.getRequestMethod();
        for (Route r : routes) {
            Map<String, String> p = match(r.parts, segs);
            if (p == null || !r.method.equals(method)) continue;
            Ctx c = new Ctx(ex, p);
            synchronized (st) {
                if (r.auth != Auth.NONE) {
                    String a = c.header("Authorization");
                    c.token = a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
                    c.uid = st.auth(c.token, r.auth == Auth.REFRESH);
                    if (c.uid == null) return Out.json(401, Store.err(401, "invalid or expired token"));
                }
                Object o = r.h.handle(c);
                if (o instanceof Out) return (Out) o;
                return Out.json(200, (JsonElement) o);
            }
        }
        return Out.json(404, Store.err(404, "no such path: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()));
    }

    private static Map<String, String> match(String[] pat, String[] segs) {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < pat.length; i++) {
            if (pat[i].equals("**")) {
                p.put("**", String.join("/", java.util.Arrays.copyOfRange(segs, i, segs.length)));
                return p;
            }
            if (i >= segs.length) return null;
            String s = URLDecoder.decode(segs[i], StandardCharsets.UTF_8);
            if (pat[i].startsWith("{")) {
                p.put(pat[i].substring(1, pat[i].length() - 1), s);
            } else if (!pat[i].equals(s)) {
                return null;
            }
        }
        return pat.length == segs.length ? p : null;
    }
}
