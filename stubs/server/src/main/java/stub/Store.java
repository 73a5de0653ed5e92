/*
 * Keeps a fake server's state in memory and imitates its behaviour rather than proving it. At
 * construction, departments and users are copied from the seed file, stamped with "_time", and any
 * "password" is moved to "_password". Login chains an access token (which expires after a
 * configured time) to a refresh token and then to a user id. Pushes go through a per-user notice
 * counter to a replaceable Pusher, which does nothing until one is set. Text is encrypted as
 * Base64 AES/CBC with a random key and IV made at each start, and uploads are written under the
 * data directory with a ".name" file beside each one.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The in-memory state shared by all handlers, loaded from seed.json at start and lost at stop.
 * Callers hold the monitor of this object (the router does).
 */
final class Store {
    interface Pusher {
        void push(String userId, String name, long noticeId, JsonElement value);
    }

    final Properties conf;
    final JsonObject seed;
    /** Users and departments as the app's beans read them, by id; _-prefixed keys stay here. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> depts = new LinkedHashMap<>();
    private final Map<String, String> access = new HashMap<>();   // access token -> refresh token
    private final Map<String, Long> accessEnd = new HashMap<>();
    private final Map<String, String> refresh = new HashMap<>();  // refresh token -> user id
    private final Map<String, Long> notices = new HashMap<>();
    /** The AES key handed to every client (all share it, to read each other's messages). */
    final String aesId = id("k");
    final byte[] aesKey, aesIv = new byte[16];
    final Path files;
    Pusher pusher = (u, n, id, v) -> { };
    private long clock;
    private final SecureRandom rnd = new SecureRandom();

    Store(Properties conf, Path seedFile) throws Exception {
        this.conf = conf;
        seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        files = Path.of(conf.getProperty("data.dir", "target/data"));
        Files.createDirectories(files);
        long t = now();
        for (String k : new String[]{"departments", "users"}) {
            for (JsonElement e : seed.getAsJsonArray(k)) {
                JsonObject o = e.getAsJsonObject().deepCopy();
                o.addProperty("_time", t);
                if (o.has("password")) o.add("_password", o.remove("password"));
                (k.equals("users") ? users : depts).put(str(o, "id"), o);
            }
        }
        aesKey = new byte[Integer.parseInt(conf.getProperty("aes.bits", "256")) / 8];
        rnd.nextBytes(aesKey);
        rnd.nextBytes(aesIv);
    }

    /** A strictly increasing millisecond clock, so update times never tie. */
    long now() {
        return clock = Math.max(clock + 1, System.currentTimeMillis());
    }

    long lastTime() {
        return clock;
    }

    String id(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    // ---- envelope ----

    static JsonObject err(int code, String message) {
        return obj("code", code, "message", message, "hasNext", false);
    }

    static JsonObject ok(JsonElement obj) {
        JsonObject o = err(200, "success");
        if (obj != null) o.add("obj", obj);
        return o;
    }

    static JsonObject list(JsonElement obj, JsonArray results, boolean hasNext) {
        JsonObject o = ok(obj);
        o.add("results", results);
        o.addProperty("hasNext", hasNext);
        return o;
    }

    /** A JSON object from key, value pairs (String, Number, Boolean or JsonElement values). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement e ? e : v instanceof Number n ? new JsonPrimitive(n)
                    : v instanceof Boolean b ? new JsonPrimitive(b) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonObject time(long t) {
        return obj("updateTime", t);
    }

    // ---- json helpers ----

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e instanceof JsonNull ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String k) {
        try {
            String s = str(o, k);
            return s == null || s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static List<String> strings(JsonElement e) {
        List<String> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> l.add(x.getAsString()));
        return l;
    }

    static JsonArray arr(Iterable<String> l) {
        JsonArray a = new JsonArray();
        l.forEach(a::add);
        return a;
    }

    /** A copy without the server's own _-prefixed keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        o.entrySet().stream().filter(e -> !e.getKey().startsWith("_")).forEach(e -> c.add(e.getKey(), e.getValue()));
        return c;
    }

    String name(String userId) {
        JsonObject u = users.get(userId);
        String n = u == null ? null : str(u, "displayName");
        return n == null ? str(u, "userName") : n;
    }

    // ---- tokens ----

    /** Issues a new session; returns {access, refresh}. */
    String[] login(String userId) {
        String r = id("r");
        refresh.put(r, userId);
        return new String[]{newAccess(r), r};
    }

    String newAccess(String refreshToken) {
        String a = id("a");
        access.put(a, refreshToken);
        accessEnd.put(a, System.currentTimeMillis() + 1000L * Long.parseLong(conf.getProperty("token.access.seconds", "7200")));
        return a;
    }

    /** The user a token belongs to, or null. */
    String auth(String token, boolean isRefresh) {
        if (token == null) return null;
        if (isRefresh) return refresh.get(token);
        String r = access.get(token);
        if (r == null || accessEnd.get(token) < System.currentTimeMillis()) return null;
        return refresh.get(r);
    }

    void logout(String refreshToken) {
        refresh.remove(refreshToken);
        access.values().removeIf(refreshToken::equals);
    }

    // ---- MQTT ----

    void push(String userId, String name, JsonElement value) {
        long n = notices.merge(userId, 1L, Long::sum);
        pusher.push(userId, name, n, value);
    }

    /** updateUser or updateDepartment to every user. */
    void pushAll(String name, long time) {
        for (String u : users.keySet()) push(u, name, time(time));
    }

    // ---- AES ----

    static final String AES_MODE = "AES/CBC/PKCS5Padding";

    private Cipher aes(int mode) throws Exception {
        Cipher c = Cipher.getInstance(AES_MODE);
        c.init(mode, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesIv));
        return c;
    }

    /** Encrypts as the app does: Base64 of AES/CBC/PKCS5 with the shared key. */
    String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Decrypts content sent with key keyId, or null. */
    String decrypt(String keyId, String text) {
        try {
            return aesId.equals(keyId) ? new String(aes(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    // ---- files ----

    /** Stores an upload; returns its id (the "url" the app keeps). */
    String saveFile(Http.Part part) throws Exception {
        String name = part.filename() == null ? "file" : part.filename();
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        String fid = id("f") + ext.replaceAll("[^A-Za-z0-9.]", "");
        Files.write(files.resolve(fid), part.data());
        Files.writeString(files.resolve(fid + ".name"), name);
        return fid;
    }

    Path file(String fid) {
        if (fid == null || !fid.matches("f[0-9a-f]{16}[A-Za-z0-9.]*")) return null;
        Path p = files.resolve(fid);
        return Files.isRegularFile(p) ? p : null;
    }
}
