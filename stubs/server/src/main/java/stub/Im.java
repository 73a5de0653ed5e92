package stub;

import static stub.Store.*;

import com.google.gson.*;

import java.util.*;

import stub.Http.Auth;
import stub.Http.Ctx;

/**
 * Groups, messages and favourites. Every message gets the next number of one sequence and is
 * delivered to the members of its group at that moment; each user syncs the messages delivered to
 * them after the last sequence id they hold. Plain and encrypted groups are kept apart; the
 * encrypted ones carry content the server passes on as it came (AES with a key it handed out).
 */
final class Im {
    static final int MULTI = 101, SINGLE = 102;

    static final class G {
        String id, name, avatar, owner, notice, noticeUser;
        long noticeTime, time;
        int type;
        /** Seeded (company) groups cannot be dissolved. */
        boolean enc, gone, fixed;
        final List<String> users = new ArrayList<>(), managers = new ArrayList<>();
        final Set<String> former = new LinkedHashSet<>();
        /** Per user: bit 0 do-not-disturb, bit 1 pinned. */
        final Map<String, Integer> flags = new HashMap<>();
    }

    record M(long seq, G g, JsonObject msg, Set<String> to) {
    }

    private final Store st;
    final Map<String, G> groups = new LinkedHashMap<>();
    private final List<M> msgs = new ArrayList<>();
    private final Map<String, M> byTimeline = new HashMap<>(), byMsgId = new HashMap<>();
    private final Map<String, Long> read = new HashMap<>(), cleared = new HashMap<>();
    private final Map<String, List<JsonObject>> favs = new HashMap<>();
    private long seq, favSeq;

    Im(Store st) {
        this.st = st;
        JsonElement seeded = st.seed.get("groups");
        if (seeded != null) {
            for (JsonElement e : seeded.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                List<String> members = strings(o.get("userIds"));
                G g = newGroup(MULTI, false, members.get(0), members);
                g.name = str(o, "groupName");
                g.fixed = true;
                for (JsonElement m : o.getAsJsonArray("messages")) {
                    JsonObject text = obj("text", str(m.getAsJsonObject(), "text"));
                    post(g, str(m.getAsJsonObject(), "fromId"), obj("msgContentType", 101, "content", text));
                }
            }
        }
    }

    void routes(Http h) {
        // groups: first load, updates, info
        h.add("GET", "/api/v1/group", c -> firstLoad(c.uid, false, 0, Integer.MAX_VALUE, false));
        h.add("GET", "/api/v1/group/{t}/perPage/{n}", c -> firstLoad(c.uid, false, c.pl("t"), (int) Math.max(1, c.pl("n")), true));
        h.add("POST", "/api/app/encryption/v1/group", c -> firstLoad(c.uid, true,
                num(c.json(), "sequenceId"), (int) Math.max(1, num(c.json(), "perPage")), false));
        h.add("GET", "/api/v1/group/{x}/notification/{n}", c -> groups.containsKey(c.p("x"))
                ? info(c.uid, c.p("x"), false) : updates(c.uid, c.pl("x"), false));
        h.add("GET", "/api/app/encryption/v1/group/groupId/{g}", c -> info(c.uid, c.p("g"), true));
        h.add("GET", "/api/app/encryption/v1/group/{t}", c -> updates(c.uid, c.pl("t"), true));
        h.add("GET", "/api/v1/group/{g}", c -> info(c.uid, c.p("g"), false));
        // groups: changes
        h.add("POST", "/api/v1/group", this::create);
        h.add("POST", "/api/v1/group/user/add", c -> members(c, true));
        h.add("POST", "/api/v1/group/user/del", c -> members(c, false));
        h.add("DELETE", "/api/v1/group/quit/{g}", this::quit);
        h.add("PUT", "/api/v1/group", this::rename);
        h.add("PUT", "/api/v1/group/status", this::status);
        h.add("PUT", "/api/v1/group/notice", this::notice);
        h.add("POST", "/api/v1/group/avatar", this::avatar);
        h.add("DELETE", "/api/v1/group/{g}", this::dissolve);
        // messages, each with its encrypted twin
        for (boolean enc : new boolean[]{false, true}) {
            String p = enc ? "/api/app/encryption/v1/message" : "/api/v1/message";
            h.add("POST", p, c -> send(c, enc));
            h.add("GET", p + "/group/{g}/sequence/{s}", c -> history(c.uid, c.p("g"), c.pl("s"), enc));
            h.add(enc ? "POST" : "PUT", p + "/reader", c -> read(c, enc));
            h.add("POST", p + "/history", this::clear);
        }
        h.add("GET", "/api/v1/message/sequence/{s}/notification/{n}", c -> sync(c.uid, c.pl("s"), false));
        h.add("GET", "/api/app/encryption/v1/message/sequence/{s}", c -> sync(c.uid, c.pl("s"), true));
        h.add("GET", "/api/app/encryption/v1/message/reader/{g}", this::readBy);
        h.add("GET", "/api/v1/message/forward/{t}/userId/{u}", this::combined);
        // favourites
        String f = "/api/app/favorite/v1/collection";
        h.add("POST", f, c -> collect(c.uid, c.json().deepCopy()));
        h.add("POST", f + "/message", this::collectMessages);
        h.add("DELETE", f + "/group/{id}", c -> unfav(c.uid, "collectionId", List.of(c.p("id"))));
        h.add("DELETE", f + "/{id}", c -> unfav(c.uid, "favoriteId", List.of(c.p("id"))));
        h.add("POST", f + "/del", c -> unfav(c.uid, "favoriteId", strings(c.json().get("favoriteIds"))));
        h.add("POST", f + "/favorites", c -> favList(c.uid, c.json(), "collectionType", null));
        h.add("POST", f + "/favorite", c -> favList(c.uid, c.json(), "collectionType", null));
        h.add("POST", "/api/app/favorite/v1/collections/search", c -> favList(c.uid, c.json(), "collectionTypes", str(c.json(), "keyword")));
        h.add("POST", f + "/search", c -> favList(c.uid, c.json(), "collectionType", str(c.json(), "keyword")));
    }

    // ---- group views ----

    private static String key(String u, G g) {
        return u + "|" + g.id;
    }

    private boolean sees(String u, G g) {
        return g.users.contains(u) || g.former.contains(u);
    }

    private String other(G g, String u) {
        for (String m : g.users) if (!m.equals(u)) return m;
        return u;
    }

    private boolean collected(String u, G g) {
        return favs.getOrDefault(u, List.of()).stream().anyMatch(f -> num(f, "collectionType") == 104 && g.id.equals(str(f, "collectionId")));
    }

    /** The group as the app's Group bean reads it, from user u's side. */
    JsonObject view(G g, String u) {
        boolean single = g.type == SINGLE;
        M last = last(u, g);
        return obj("groupId", g.id, "groupName", single ? st.name(other(g, u)) : g.name,
                "groupAvatar", single ? str(st.users.get(other(g, u)), "avatarOUrl") : g.avatar, "groupType", g.type,
                "userIds", arr(g.users), "managerIds", arr(g.managers), "statusIntValue",
                g.flags.getOrDefault(u, 0) | (g.gone || !g.users.contains(u) ? 4 : 0) | (collected(u, g) ? 8 : 0),
                "owner", g.owner, "targetUserId", single ? other(g, u) : null, "groupNotice", g.notice,
                "noticeTime", g.noticeTime, "noticeUserId", g.noticeUser, "isEncryption", g.enc, "unReadCount", unread(u, g),
                "readStatusMaxSeqId", readByOthers(u, g), "updateTime", g.time,
                "lastMsgTime", String.valueOf(last == null ? g.time : num(last.msg, "timestamp")));
    }

    /** A GroupWithMessage: the group and its last message. */
    private JsonObject withMessage(G g, String u) {
        JsonObject o = view(g, u);
        M last = last(u, g);
        if (last != null) o.add("message", last.msg);
        return o;
    }

    private boolean visible(M m, String u) {
        return m.to.contains(u) && m.seq > cleared.getOrDefault(key(u, m.g), 0L);
    }

    private M last(String u, G g) {
        for (int i = msgs.size() - 1; i >= 0; i--) {
            if (msgs.get(i).g == g && visible(msgs.get(i), u)) return msgs.get(i);
        }
        return null;
    }

    private int unread(String u, G g) {
        long mark = read.getOrDefault(key(u, g), 0L);
        return (int) msgs.stream().filter(m -> m.g == g && m.seq > mark && visible(m, u) && !u.equals(str(m.msg, "fromId"))).count();
    }

    private long readByOthers(String u, G g) {
        long max = 0;
        for (String m : g.users) if (!m.equals(u)) max = Math.max(max, read.getOrDefault(key(m, g), 0L));
        return max;
    }

    private JsonObject firstLoad(String u, boolean enc, long from, int perPage, boolean byTime) {
        List<G> mine = groups.values().stream().filter(g -> g.enc == enc && g.users.contains(u) && !g.gone)
                .sorted(Comparator.comparingLong(g -> g.time)).toList();
        // Plain groups page by update time, encrypted ones by offset (their "sequenceId").
        List<G> rest = byTime ? mine.stream().filter(g -> g.time > from).toList() : mine.subList((int) Math.min(from, mine.size()), mine.size());
        List<G> page = rest.subList(0, Math.min(perPage, rest.size()));
        JsonArray a = new JsonArray();
        page.forEach(g -> a.add(withMessage(g, u)));
        return list(obj("updateTime", st.lastTime(), "maxUpdateTime", page.isEmpty() ? from : page.get(page.size() - 1).time),
                a, page.size() < rest.size());
    }

    private JsonObject updates(String u, long since, boolean enc) {
        JsonArray a = new JsonArray();
        groups.values().stream().filter(g -> g.enc == enc && g.time > since && sees(u, g))
                .sorted(Comparator.comparingLong(g -> g.time)).forEach(g -> a.add(view(g, u)));
        return list(time(st.lastTime()), a, false);
    }

    /** The group if u is or was in it (and it is encrypted or not as asked), else null. */
    private G seen(String u, String gid, Boolean enc) {
        G g = groups.get(gid);
        return g == null || enc != null && g.enc != enc || !sees(u, g) ? null : g;
    }

    private JsonObject info(String u, String gid, boolean enc) {
        G g = seen(u, gid, enc);
        return g == null ? err(404, "no such group") : ok(view(g, u));
    }

    // ---- group changes ----

    private G newGroup(int type, boolean enc, String owner, List<String> members) {
        G g = new G();
        g.id = st.id("g");
        g.type = type;
        g.enc = enc;
        g.owner = owner;
        g.time = st.now();
        members.stream().filter(m -> st.users.containsKey(m) && !g.users.contains(m)).forEach(g.users::add);
        groups.put(g.id, g);
        return g;
    }

    private G single(String a, String b, boolean enc) {
        for (G g : groups.values()) {
            if (g.type == SINGLE && g.enc == enc && g.users.contains(a) && g.users.contains(b)) return g;
        }
        return null;
    }

    /** Bumps the update time and tells everyone who sees the group (or only the given users). */
    private void changed(G g, String... only) {
        g.time = st.now();
        Set<String> all = new LinkedHashSet<>(g.users);
        all.addAll(g.former);
        for (String u : only.length > 0 ? List.of(only) : all) {
            st.push(u, g.enc ? "updateEncryptionGroup" : "updateGroup", time(g.time));
        }
    }

    /** A system message (type 104, FeedbackMsgContent) from the acting user. */
    private void feedback(G g, String actor, String type, String text, List<String> userIds) throws Exception {
        JsonArray infos = new JsonArray();
        for (String id : userIds) infos.add(obj("userId", id, "userName", st.name(id)));
        JsonObject content = obj("type", type, "userId", actor, "userName", st.name(actor), "text", text, "userInfos", infos);
        post(g, actor, obj("msgContentType", 104, "secretId", g.enc ? st.aesId : null, "content", g.enc ? st.encrypt(content.toString()) : content));
    }

    private G member(Ctx c, String gid) {
        G g = groups.get(gid);
        return g == null || g.gone || !g.users.contains(c.uid) ? null : g;
    }

    private Object create(Ctx c) throws Exception {
        List<String> ids = strings(c.json().get("userIds"));
        ids.add(0, c.uid);
        G g = newGroup(MULTI, false, c.uid, ids);
        g.name = str(c.json(), "groupName");
        if (empty(g.name)) g.name = String.join("、", g.users.stream().limit(4).map(st::name).toList());
        feedback(g, c.uid, "invitation", null, g.users.subList(1, g.users.size()));
        changed(g);
        return ok(view(g, c.uid));
    }

    private Object members(Ctx c, boolean add) throws Exception {
        G g = member(c, str(c.json(), "groupId"));
        if (g == null || g.type != MULTI) return err(512, "cannot change the members of this group");
        if (!add && !c.uid.equals(g.owner) && !g.managers.contains(c.uid)) return err(403, "only the owner or a manager can remove members");
        List<String> done = new ArrayList<>();
        for (String u : strings(c.json().get("userIds"))) {
            if (!st.users.containsKey(u) || add == g.users.contains(u) || u.equals(g.owner)) continue;
            if (add) {
                g.users.add(u);
                g.former.remove(u);
            } else {
                g.users.remove(u);
                g.managers.remove(u);
                g.former.add(u);
            }
            done.add(u);
        }
        if (done.isEmpty()) return ok(view(g, c.uid));
        feedback(g, c.uid, add ? "invitation" : "deleteGroupUser", null, done);
        changed(g);
        return ok(view(g, c.uid));
    }

    private Object quit(Ctx c) {
        G g = member(c, c.p("g"));
        if (g == null || g.type != MULTI) return err(404, "no such group");
        g.users.remove(c.uid);
        g.managers.remove(c.uid);
        g.former.add(c.uid);
        if (c.uid.equals(g.owner)) g.owner = g.users.isEmpty() ? null : g.users.get(0);
        g.gone = g.users.isEmpty();
        changed(g);
        return ok(null);
    }

    private Object rename(Ctx c) throws Exception {
        G g = member(c, str(c.json(), "groupId"));
        String name = str(c.json(), "groupName");
        if (g == null || g.type != MULTI || empty(name)) return err(510, "the group name cannot be changed");
        g.name = name;
        feedback(g, c.uid, "updateGroupName", name, List.of());
        changed(g);
        return ok(view(g, c.uid));
    }

    private Object status(Ctx c) {
        JsonObject in = c.json();
        String gid = str(in, "groupId"), other = str(in, "userId");
        G g;
        if (empty(gid) && st.users.containsKey(other)) {
            g = single(c.uid, other, false);
            if (g == null) g = newGroup(SINGLE, false, c.uid, List.of(c.uid, other));
        } else {
            g = member(c, gid);
        }
        if (g == null) return err(404, "no such group");
        int f = g.flags.getOrDefault(c.uid, 0);
        if (in.has("stickFlag")) f = in.get("stickFlag").getAsBoolean() ? f | 2 : f & ~2;
        if (in.has("disturbFlag")) f = in.get("disturbFlag").getAsBoolean() ? f | 1 : f & ~1;
        g.flags.put(c.uid, f);
        changed(g, c.uid);
        return ok(view(g, c.uid));
    }

    private Object notice(Ctx c) throws Exception {
        G g = member(c, str(c.json(), "groupId"));
        if (g == null || g.type != MULTI || !(c.uid.equals(g.owner) || g.managers.contains(c.uid))) {
            return err(511, "only the owner or a manager can publish a notice");
        }
        g.notice = str(c.json(), "notice");
        g.noticeTime = st.now();
        g.noticeUser = c.uid;
        feedback(g, c.uid, "notice", g.notice, List.of());
        changed(g);
        return ok(view(g, c.uid));
    }

    private Object avatar(Ctx c) throws Exception {
        Http.Part gid = c.parts().get("groupId"), file = c.parts().get("file");
        G g = gid == null ? null : member(c, gid.text());
        if (g == null || g.type != MULTI) return err(505, "the group avatar cannot be changed");
        if (file == null) return err(400, "no file part");
        g.avatar = c.base() + "/api/v1/file/image/avatar/origin/" + st.saveFile(file);
        changed(g);
        return ok(view(g, c.uid));
    }

    private Object dissolve(Ctx c) {
        G g = member(c, c.p("g"));
        if (g == null) return err(404, "no such group");
        if (g.type != MULTI || g.fixed || !c.uid.equals(g.owner)) return err(509, "this group cannot be dissolved");
        g.gone = true;
        changed(g);
        return ok(view(g, c.uid));
    }

    // ---- messages ----

    /** Stores a message in g from user from and tells the members. */
    private M post(G g, String from, JsonObject in) {
        JsonObject msg = in.deepCopy();
        msg.remove("fileLocalPath");
        msg.remove("direction");
        if (empty(str(msg, "msgId"))) msg.addProperty("msgId", st.id("m"));
        obj("groupId", g.id, "fromId", from, "userId", g.type == SINGLE ? other(g, from) : str(in, "userId"), "timelineId", st.id("t"),
                "sequenceId", ++seq, "timestamp", st.now(), "status", 0).entrySet().forEach(e -> msg.add(e.getKey(), e.getValue()));
        M m = new M(seq, g, msg, new LinkedHashSet<>(g.users));
        msgs.add(m);
        byTimeline.put(str(msg, "timelineId"), m);
        byMsgId.put(str(msg, "msgId"), m);
        read.put(key(from, g), seq);
        for (String u : g.users) st.push(u, g.enc ? "newEncryptionMessage" : "newMessage", null);
        return m;
    }

    private Object send(Ctx c, boolean enc) {
        JsonObject in = c.json();
        M done = byMsgId.get(str(in, "msgId"));
        if (done != null && done.to.contains(c.uid)) return sent(done, null, c.uid);
        if (enc && (empty(str(in, "secretId")) || !in.has("content") || !in.get("content").isJsonPrimitive())) {
            return err(400, "an encrypted message needs secretId and encrypted content");
        }
        String gid = str(in, "groupId"), to = str(in, "userId");
        G g = null, created = null;
        if (!empty(gid)) {
            g = groups.get(gid);
        } else if (st.users.containsKey(to)) {
            g = single(c.uid, to, enc);
            if (g == null) created = g = newGroup(SINGLE, enc, c.uid, List.of(c.uid, to));
        }
        if (g == null || g.enc != enc) return err(404, "no such group");
        if (g.gone) return err(508, "the group has been disabled");
        if (!g.users.contains(c.uid)) return err(403, "not a member of this group");
        M m = post(g, c.uid, in);
        if (created != null) changed(created);
        return sent(m, created, c.uid);
    }

    private JsonObject sent(M m, G created, String u) {
        return ok(obj("message", m.msg, "group", created == null ? null : view(created, u)));
    }

    private JsonObject sync(String u, long after, boolean enc) {
        int pageSize = Integer.parseInt(st.conf.getProperty("sync.page", "200"));
        Map<G, JsonArray> by = new LinkedHashMap<>();
        long max = after;
        boolean more = false;
        int n = 0;
        for (M m : msgs) {
            if (m.seq <= after || m.g.enc != enc || !visible(m, u)) continue;
            if (n++ == pageSize) {
                more = true;
                break;
            }
            by.computeIfAbsent(m.g, x -> new JsonArray()).add(m.msg);
            max = m.seq;
        }
        JsonArray a = new JsonArray();
        by.forEach((g, list) -> a.add(obj("groupId", g.id, "messages", list, "noReaderCount", unread(u, g))));
        return list(obj("maxSequenceId", max), a, more);
    }

    /** Up to 20 messages before sequence id s (all if s is 0), newest first. */
    private JsonObject history(String u, String gid, long s, boolean enc) {
        G g = seen(u, gid, enc);
        if (g == null) return err(404, "no such group");
        JsonArray a = new JsonArray();
        for (int i = msgs.size() - 1; i >= 0 && a.size() < 20; i--) {
            M m = msgs.get(i);
            if (m.g == g && (s <= 0 || m.seq < s) && visible(m, u)) a.add(m.msg);
        }
        return list(null, a, false);
    }

    private Object read(Ctx c, boolean enc) {
        G g = seen(c.uid, str(c.json(), "groupId"), enc);
        if (g == null) return err(404, "no such group");
        long s = Math.max(num(c.json(), "sequenceId"), read.getOrDefault(key(c.uid, g), 0L));
        read.put(key(c.uid, g), s);
        for (String u : enc ? g.users : List.<String>of()) {
            if (!u.equals(c.uid)) st.push(u, "updateMessageReader", obj("groupId", g.id, "sequenceId", s));
        }
        return ok(null);
    }

    private Object readBy(Ctx c) {
        G g = seen(c.uid, c.p("g"), true);
        if (g == null) return err(404, "no such group");
        return ok(obj("groupId", g.id, "sequenceId", readByOthers(c.uid, g)));
    }

    private Object clear(Ctx c) {
        G g = seen(c.uid, str(c.json(), "groupId"), null);
        if (g == null) return err(404, "no such group");
        long s = num(c.json(), "sequenceId");
        cleared.put(key(c.uid, g), s > 0 ? s : seq);
        return ok(null);
    }

    /** The messages a combined (forwarded) message stands for, in its order. */
    private Object combined(Ctx c) {
        M m = byTimeline.get(c.p("t"));
        if (m == null || !m.to.contains(c.uid)) return err(404, "no such message");
        JsonElement content = m.msg.get("content");
        JsonObject cc = content != null && content.isJsonPrimitive() ? JsonParser.parseString(content.getAsString()).getAsJsonObject()
                : content == null ? new JsonObject() : content.getAsJsonObject();
        JsonArray a = new JsonArray();
        for (String id : strings(cc.get("msgIds"))) {
            M x = byMsgId.containsKey(id) ? byMsgId.get(id) : byTimeline.get(id); // the app's combine sends timeline ids
            if (x != null) a.add(x.msg);
        }
        return list(null, a, false);
    }

    // ---- favourites ----

    private Object collect(String u, JsonObject bean) {
        List<JsonObject> mine = favs.computeIfAbsent(u, x -> new ArrayList<>());
        String cid = str(bean, "collectionId");
        int type = (int) num(bean, "collectionType");
        M msg = type == 104 ? null : byMsgId.get(cid);
        if (type != 104 && (msg == null || !visible(msg, u))) return err(513, "cannot collect a message that was not sent");
        if (!empty(cid)) mine.removeIf(f -> cid.equals(str(f, "collectionId")) && num(f, "collectionType") == type);
        bean.addProperty("favoriteId", st.id("fav"));
        bean.addProperty("sequenceId", ++favSeq);
        bean.addProperty("timestamp", st.now());
        mine.add(bean);
        G g = type == 104 ? groups.get(cid) : null;
        if (g != null) changed(g, u);
        return ok(g != null ? view(g, u) : bean);
    }

    private Object collectMessages(Ctx c) {
        int n = 0;
        for (String id : strings(c.json().get("msgIds"))) {
            M m = byMsgId.containsKey(id) ? byMsgId.get(id) : byTimeline.get(id); // the chat's multi-select sends timeline ids
            int type = m == null ? 0 : (int) num(m.msg, "msgContentType");
            if (m == null || !visible(m, c.uid) || type < 101 || type > 105 || type == 104) continue;
            JsonElement content = m.msg.get("content");
            if (m.g.enc) {
                String plain = st.decrypt(str(m.msg, "secretId"), content.getAsString());
                if (plain == null) continue;
                content = JsonParser.parseString(plain);
            } else if (content.isJsonPrimitive()) {
                content = JsonParser.parseString(content.getAsString());
            }
            JsonObject cc = content.getAsJsonObject().deepCopy();
            cc.addProperty("fromUserName", st.name(str(m.msg, "fromId")));
            cc.addProperty("fromTimestamp", num(m.msg, "timestamp"));
            cc.addProperty("timelineId", str(m.msg, "timelineId"));
            collect(c.uid, obj("collectionType", type, "collectionId", str(m.msg, "msgId"), "content", cc));
            n++;
        }
        return n > 0 ? ok(null) : err(513, "cannot collect a message that was not sent");
    }

    private Object unfav(String u, String field, List<String> ids) {
        List<JsonObject> mine = favs.getOrDefault(u, new ArrayList<>());
        List<JsonObject> gone = mine.stream().filter(f -> ids.contains(str(f, field))).toList();
        mine.removeAll(gone);
        G group = null;
        for (JsonObject f : gone) {
            G g = num(f, "collectionType") == 104 ? groups.get(str(f, "collectionId")) : null;
            if (g != null) changed(group = g, u);
        }
        return gone.isEmpty() ? err(404, "no such favourite") : ok(group == null ? null : view(group, u));
    }

    /** sortOrder 1: newer than sequenceId, else older (0 = from the newest); newest first. */
    private Object favList(String u, JsonObject in, String typeKey, String keyword) {
        JsonElement t = in.get(typeKey);
        List<Long> types = new ArrayList<>();
        if (t != null && t.isJsonArray()) t.getAsJsonArray().forEach(x -> types.add(x.getAsLong()));
        else if (t != null) types.add(t.getAsLong());
        long s = num(in, "sequenceId");
        boolean newer = num(in, "sortOrder") == 1;
        int per = (int) num(in, "perPage");
        JsonArray a = new JsonArray();
        List<JsonObject> mine = new ArrayList<>(favs.getOrDefault(u, List.of()));
        java.util.Collections.reverse(mine);
        for (JsonObject f : mine) {
            long fs = num(f, "sequenceId");
            if (!types.isEmpty() && !types.contains(num(f, "collectionType"))) continue;
            if (s > 0 && (newer ? fs <= s : fs >= s)) continue;
            if (!empty(keyword) && !f.get("content").toString().toLowerCase().contains(keyword.toLowerCase())) continue;
            if (per > 0 && a.size() == per) return list(null, a, true);
            a.add(f);
        }
        return list(null, a, false);
    }
}
