package stub;

import static stub.Store.*;

import com.google.gson.*;

import java.awt.image.BufferedImage;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.*;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

import stub.Http.Auth;
import stub.Http.Ctx;
import stub.Http.Out;

/**
 * Accounts and tokens, users and departments, the AES key service, files, mail binding and the
 * version check.
 */
final class Rest {
    interface Mailer {
        void send(String to, String subject, String text) throws Exception;
    }

    private final Store st;
    private final Mailer mailer;
    private final Map<String, PublicKey> deviceKeys = new HashMap<>();
    private final Map<String, JsonObject> mailAccounts = new HashMap<>();

    Rest(Store st, Mailer mailer) {
        this.st = st;
        this.mailer = mailer;
    }

    void routes(Http h) {
        h.add("POST", "/api/v1/client/login", Auth.NONE, this::login);
        h.add("POST", "/api/v1/client/logout", Auth.REFRESH, c -> {
            st.logout(c.token);
            return ok(null);
        });
        h.add("POST", "/api/v1/token/refresh", Auth.REFRESH, c ->
                new Out(200, ok(null).toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8")
                        .header("Access Token", st.newAccess(c.token)));
        h.add("POST", "/api/v1/client/version/new", Auth.NONE, c -> ok(st.seed.get("version")));
        h.add("POST", "/api/v1/user/password/reset", Auth.NONE, this::reset);
        h.add("GET", "/api/v1/user/enterprise", c -> ok(st.seed.get("enterprise")));
        h.add("POST", "/api/v1/user/update", c -> page(st.users, c.json()));
        h.add("POST", "/api/v1/department/update", c -> page(st.depts, c.json()));
        h.add("PUT", "/api/v1/user/profile", this::profile);
        h.add("POST", "/api/v1/user/avatar", this::avatar);
        h.add("POST", "/api/service/security/v1/aes", this::aes);
        h.add("POST", "/api/service/mail/v1/account", c -> {
            mailAccounts.put(c.uid, c.json());
            return ok(null);
        });
        h.add("POST", "/api/v1/client/device", c -> ok(obj("pns", str(c.json(), "pns"))));
        h.add("POST", "/api/v1/file/upload", this::upload);
        h.add("GET", "/api/v1/file/download/{t}/{url}/**", Auth.NONE, c -> download(c, c.p("url")));
        h.add("GET", "/api/v1/file/image/{t}/{type}/{url}/**", Auth.NONE, c -> download(c, c.p("url")));
    }

    // ---- accounts ----

    private JsonObject byAccount(String account) {
        if (empty(account)) return null;
        for (JsonObject u : st.users.values()) {
            if (account.equalsIgnoreCase(str(u, "userName")) || account.equals(str(u, "id"))) return u;
            for (JsonElement e : u.getAsJsonArray("emails")) {
                if (account.equalsIgnoreCase(str(e.getAsJsonObject(), "value"))) return u;
            }
        }
        return null;
    }

    private Object login(Ctx c) {
        JsonObject in = c.json();
        JsonObject u = byAccount(str(in, "account"));
        if (u == null || num(u, "del") != 0 || !str(u, "_password").equals(str(in, "password"))) {
            return err(403, "wrong account or password");
        }
        if (num(in, "yqlVerCode") < num(st.seed, "minVerCode")) return err(534, "this version is too old, please update");
        String uid = str(u, "id");
        String[] t = st.login(uid);
        PublicKey key = readKey(c.header("Public-Key"));
        if (key != null) deviceKeys.put(uid, key);
        return new Out(200, ok(pub(u)).toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8")
                .header("Access Token", t[0]).header("Refresh Token", t[1]);
    }

    /** Sets a new password and mails it to the account's address. */
    private Object reset(Ctx c) throws Exception {
        JsonObject u = byAccount(str(c.json(), "account"));
        String email = str(c.json(), "email");
        boolean match = false;
        for (JsonElement e : u == null || empty(email) ? new JsonArray() : u.getAsJsonArray("emails")) {
            match |= email.equalsIgnoreCase(str(e.getAsJsonObject(), "value"));
        }
        if (!match) return err(404, "no account with this email");
        String pw = st.id("").substring(0, 10);
        u.addProperty("_password", pw);
        mailer.send(email, "Your new password", "Hello " + st.name(str(u, "id")) + ",\r\n\r\nyour new password is: " + pw + "\r\n");
        return ok(null);
    }

    /**
     * Incremental update of users or departments: those changed after updateTime, ordered by
     * change, from offset sequenceId; obj.updateTime is the newest change sent.
     */
    private JsonObject page(Map<String, JsonObject> all, JsonObject in) {
        long since = num(in, "updateTime");
        int from = (int) num(in, "sequenceId"), per = Integer.parseInt(st.conf.getProperty("update.page", "200"));
        List<JsonObject> changed = all.values().stream().filter(o -> num(o, "_time") > since)
                .sorted(Comparator.comparingLong(o -> num(o, "_time"))).toList();
        JsonArray a = new JsonArray();
        changed.stream().skip(from).limit(per).forEach(o -> a.add(pub(o)));
        long newest = changed.isEmpty() ? since : num(changed.get(changed.size() - 1), "_time");
        return list(Store.time(newest), a, from + a.size() < changed.size());
    }

    private void userChanged(JsonObject u) {
        long t = st.now();
        u.addProperty("_time", t);
        st.pushAll("updateUser", t);
    }

    /** {path: "/field", value}: sets one profile field. */
    private Object profile(Ctx c) {
        String path = str(c.json(), "path");
        String field = path == null ? "" : path.replaceFirst("^/", "");
        JsonObject u = st.users.get(c.uid);
        JsonElement old = u.get(field);
        if (!field.matches("[a-zA-Z]+") || field.equals("id") || old != null && !old.isJsonNull() && !old.isJsonPrimitive()) {
            return err(400, "this field cannot be changed");
        }
        u.addProperty(field, str(c.json(), "value"));
        userChanged(u);
        return ok(pub(u));
    }

    private Object avatar(Ctx c) throws Exception {
        Http.Part file = c.parts().get("file");
        if (file == null) return err(400, "no file part");
        String fid = st.saveFile(file), url = c.base() + "/api/v1/file/image/avatar/";
        JsonObject u = st.users.get(c.uid);
        u.addProperty("avatarOUrl", url + "origin/" + fid);
        u.addProperty("avatarTUrl", url + "thumbnail/" + fid);
        u.addProperty("profileUrl", url + "origin/" + fid);
        userChanged(u);
        return ok(obj("url", url + "origin/" + fid, "middleImage", url + "thumbnail/" + fid));
    }

    // ---- AES keys ----

    private static PublicKey readKey(String text) {
        if (empty(text)) return null;
        try {
            String b64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(b64)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The device proves its key by signing plaintext (SHA256withRSA); the answer holds the AES
     * key, its key and vector wrapped with that public key (RSA/ECB/PKCS1Padding).
     * The key comes from the Public-Key header, a publicKey body field, the one sent at login, or
     * a file named after the user id or account in rsa.keys.dir, or its file "app" (the key the app ships).
     */
    private Object aes(Ctx c) throws Exception {
        JsonObject in = c.json();
        PublicKey key = readKey(c.header("Public-Key"));
        if (key == null) key = readKey(str(in, "publicKey"));
        if (key == null) key = deviceKeys.get(c.uid);
        for (String n : new String[]{c.uid, str(st.users.get(c.uid), "userName"), "app"}) {
            Path f = Path.of(st.conf.getProperty("rsa.keys.dir", "keys")).resolve(n);
            if (key == null && n != null && Files.isRegularFile(f)) key = readKey(Files.readString(f));
        }
        if (key == null) return err(412, "the server does not know this device's RSA public key");
        String plain = str(in, "plaintext"), sig = str(in, "signature");
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initVerify(key);
        s.update(plain == null ? new byte[0] : plain.getBytes(StandardCharsets.UTF_8));
        if (sig == null || !s.verify(Base64.getMimeDecoder().decode(sig))) return err(403, "bad signature");
        deviceKeys.put(c.uid, key);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, key);
        JsonArray a = new JsonArray();
        a.add(obj("id", st.aesId, "key", Base64.getEncoder().encodeToString(rsa.doFinal(st.aesKey)),
                "vector", Base64.getEncoder().encodeToString(rsa.doFinal(st.aesIv)), "arithmetic", "AES", "model", "CBC", "padding", "PKCS5Padding"));
        return list(null, a, false);
    }

    // ---- files ----

    private Object upload(Ctx c) throws Exception {
        Http.Part file = c.parts().get("file");
        if (file == null) return err(400, "no file part");
        String fid = st.saveFile(file), name = file.filename() == null ? fid : file.filename();
        BufferedImage img = null;
        try {
            img = ImageIO.read(new java.io.ByteArrayInputStream(file.data()));
        } catch (Exception ignored) {
            // not an image
        }
        return ok(obj("url", fid, "middleImage", fid, "thumbnailImage", fid, "fileName", name,
                "ext", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "", "fileSize", file.data().length,
                "ver", "1", "imgWidth", img == null ? 0 : img.getWidth(), "imgHeight", img == null ? 0 : img.getHeight()));
    }

    /**
     * The stored bytes, for every image size too. Uploads are kept as they came, encrypted files
     * included, so Encryption-File and File-Size change nothing. "Range: bytes=N-" is honoured.
     */
    private Object download(Ctx c, String fid) throws Exception {
        Path p = st.file(fid);
        if (p == null) return Out.json(404, err(404, "no such file"));
        byte[] data = Files.readAllBytes(p);
        String name = Files.readString(Path.of(p + ".name"));
        String mime = URLConnection.guessContentTypeFromName(name);
        String range = c.header("Range");
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) from = (int) Math.min(Long.parseLong(range.replaceAll("\\D", "")), data.length);
        Out out = new Out(from > 0 ? 206 : 200, java.util.Arrays.copyOfRange(data, from, data.length),
                mime == null ? "application/octet-stream" : mime)
                .header("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
        if (from > 0) out.header("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        return out;
    }
}
