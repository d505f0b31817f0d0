/*
 * Stand-in for the app's own backend server (the API behind ServerAddressManager), which can't be
 * had here. A small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps its state in
 * memory and answers the routes the app calls with the envelope it reads:
 * {"code": int, "message": string, "data": ...}. It checks each request's token (userId and token
 * in the query) and its signstr (MD5 over the sorted non-empty params, as
 * CommonHttpRequestParams.sortMapByValues computes it), keeps uploaded files and serves them under
 * /files/, and relays IM text messages for the Tencent IM stand-in (/im/login, /im/send, /im/fetch).
 * The routes live in the *Routes classes, grouped by area; the state they share is here.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    interface Route {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** A request: query and body fields in one map, uploaded files by part name, the caller. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> files = new LinkedHashMap<>();
        Data.User me;

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return -1;
            }
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Set<String> unsigned = new HashSet<>();

    final Data data = new Data();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, List<Map<String, Object>>> imQueues = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> imDevices = new HashMap<>(); // user -> the device of its IM login
    final Map<String, String> queries = new HashMap<>(); // path -> the raw query of its last request

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AuthRoutes.register(this);
        ProfileRoutes.register(this);
        SettingRoutes.register(this);
        HomeRoutes.register(this);
        ChatRoutes.register(this);
        CallRoutes.register(this);
        MomentRoutes.register(this);
        WalletRoutes.register(this);
        imRoutes();
        data.init(this);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend listening on " + s.baseUrl());
    }

    // ---- test hooks ----

    /** The last SMS code made for this mobile (login or bind), or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** A signed-in user with a complete, verified profile; returns {id, token}. */
    public synchronized String[] createUser(String mobile, String nickname, int sex) {
        Data.User u = data.newUser(mobile);
        u.nickname = nickname;
        u.sex = sex;
        u.birthday = "1998-01-01";
        u.headImage = keep("head.png", Data.png(0xFF5C8DD6));
        u.photos.add(new Data.Photo(data.nextId++, u.headImage, "1"));
        u.labels.put(0, new ArrayList<>(Data.LABELS.get(0).subList(0, 2)));
        u.labelsSet = true;
        u.realnameAuthState = 1;
        u.videoAuthState = 1;
        u.token = newToken();
        u.online = true;
        return new String[]{String.valueOf(u.id), u.token};
    }

    public synchronized void setBalance(String userId, long coins) {
        user(userId).balance = coins;
    }

    public synchronized long balance(String userId) {
        return user(userId).balance;
    }

    public synchronized long earnings(String userId) {
        return user(userId).earnings;
    }

    /** User fromId sends `number` of gift giftId to user toId, as v1/reward/ does; returns the reply code. */
    public synchronized int sendGift(String fromId, String toId, int giftId, int number) {
        return (Integer) WalletRoutes.gift(this, user(fromId), user(toId),
                String.valueOf(giftId), number).get("code");
    }

    /** Makes vcode the newest version, with its install file served from here. */
    public synchronized void setNewestVersion(int vcode, String vname, String content, byte[] apk) {
        setNewestVersion(vcode, vname, content, apk, false);
    }

    /** The same, as an update that must be installed (isForced 1) when forced. */
    public synchronized void setNewestVersion(int vcode, String vname, String content, byte[] apk, boolean forced) {
        data.version = new Data.Version(vcode, vname, content, keep(vname + ".apk", apk), forced);
    }

    /** The reviewer's pass: approves this user's pending photos, voice intro and ID / video authentication. */
    public synchronized void approve(String userId) {
        Data.User u = user(userId);
        for (Data.Photo ph : u.photos) ph.state = "1";
        if (u.realnameAuthState == 2) u.realnameAuthState = 1;
        if (u.videoAuthState == 2) u.videoAuthState = 1;
        if (u.voiceState == 0) u.voiceState = 1;
    }

    /** A signed-in woman who stopped at sign-up step `step` (111 profile, 112 tags, 114 ID, 113 video); returns {id, token}. */
    public synchronized String[] createUserAt(String mobile, int step) {
        String[] ids = createUser(mobile, "小红", 0);
        Data.User u = user(ids[0]);
        u.videoAuthState = 0;
        if (step != 113) u.realnameAuthState = 0;
        if (step == 111 || step == 112) {
            u.labelsSet = false;
            u.labels.clear();
        }
        if (step == 111) {
            u.nickname = u.headImage = u.birthday = null;
            u.sex = null;
            u.photos.clear();
        }
        return ids;
    }

    /** The user's own page as v1/user/info/myPage sends it, with the chosen personality tags under "tags". */
    public synchronized Map<String, Object> profile(String userId) {
        Data.User u = user(userId);
        Map<String, Object> page = ProfileRoutes.myPage(data, u);
        page.put("tags", u.labels.getOrDefault(0, new ArrayList<>()));
        return page;
    }

    /** Whether this user still has an account here (not cancelled), and whether a session is open. */
    /** The raw query string of the last request to path ("null" when it had none). */
    public synchronized String lastQuery(String path) {
        return queries.get(path);
    }

    public synchronized boolean hasAccount(String userId) {
        return data.live(Long.parseLong(userId)) != null;
    }

    public synchronized boolean signedIn(String userId) {
        Data.User u = data.live(Long.parseLong(userId));
        return u != null && u.token != null;
    }

    /** The state (0/1) of one of this user's switches (101-107). */
    public synchronized int switchState(String userId, int code) {
        return user(userId).switches.get(code);
    }

    /** Sets this user's ID authentication: 0 none, 2 under review, 1 passed. */
    public synchronized void setIdCardAuth(String userId, int state) {
        user(userId).realnameAuthState = state;
    }

    /** A moment published by this user (type 1 free, 2 paid, 3 followers, 4 close friends) with these files: pictures (*.png), or a cover and a video (*.mp4). Returns its id. */
    public synchronized String publishMoment(String userId, int type, String content, String... files) {
        List<String> paths = new ArrayList<>();
        for (String f : files) paths.add(keep(f, f.endsWith(".mp4") ? new byte[64] : Data.png(0xFF66BB6A)));
        int fileType = files[files.length - 1].endsWith(".mp4") ? 2 : 1;
        return String.valueOf(data.addMoment(Long.parseLong(userId), type, fileType, content, paths));
    }

    /** Runs a route as this user, as the user's own phone would call it (e.g. the other side of a call); returns the reply. */
    public synchronized Map<String, Object> as(String userId, String path, String... params) throws Exception {
        return as(new Req(), userId, path, params);
    }

    /** Another user's app sends a text (newChat as that user) and relays its IM notice to the peer, as ChatActivity does. */
    public synchronized void peerSends(String fromId, String toId, String text) throws Exception {
        peerChat(new Req(), fromId, toId, "type", "1", "message", text);
    }

    /** Another user's app sends a file message (2 picture, 3 voice, 4 video) and relays its IM notice to the peer. */
    public synchronized void peerSendsFile(String fromId, String toId, int type, String filename, byte[] content) throws Exception {
        Req r = new Req();
        r.files.put("file", keep(filename, content));
        peerChat(r, fromId, toId, "type", String.valueOf(type));
    }

    /** Relation of the viewer to the user: 0 none, 1 following, 2 mutual, 3 blocked. */
    public synchronized int relation(String viewerId, String userId) {
        return data.relation(user(viewerId), user(userId));
    }

    /** The user's unread chat messages. */
    public synchronized int unread(String userId) {
        return data.unread(user(userId));
    }

    /** Runs a route as this user, with the files of r, as that user's app would call it. */
    private Map<String, Object> as(Req r, String userId, String path, String... params) throws Exception {
        for (int i = 0; i < params.length; i += 2) r.p.put(params[i], params[i + 1]);
        r.me = user(userId);
        return routes.get(path).handle(r);
    }

    /** newChat from one user to another, with the files of r, which must answer 200; its IM notice is relayed to the peer. */
    private void peerChat(Req r, String fromId, String toId, String... params) throws Exception {
        r.p.put("toUid", toId);
        Map<String, Object> reply = as(r, fromId, "v1/user/newChat", params);
        if (!Integer.valueOf(200).equals(reply.get("code"))) throw new IllegalStateException(String.valueOf(reply.get("message")));
        im(toId, fromId, GSON.toJson(reply.get("data")), String.valueOf(data.nextId++));
    }

    /** The IM texts waiting at the relay for this user (not yet fetched by its app). */
    public synchronized List<String> imWaiting(String userId) {
        List<String> texts = new ArrayList<>();
        for (Map<String, Object> x : imQueues.getOrDefault(userId, new ArrayList<>())) texts.add((String) x.get("text"));
        return texts;
    }

    /** The operator's system notice (IM code 6007) to one user, with an optional link. */
    public synchronized void systemNotice(String userId, String title, String message, String url) {
        String id = String.valueOf(data.nextId++);
        im(userId, "admin", GSON.toJson(m("code", 6007, "type", "2", "msgId", id, "title", title, "message", message,
                "relateVal", url, "sysTime", System.currentTimeMillis())), id);
    }

    /** The operator bans a user: its session ends and its app is told (IM code 5007). */
    public synchronized void ban(String userId) {
        Data.User u = user(userId);
        u.token = null;
        u.online = false;
        im(userId, "admin", GSON.toJson(m("code", 5007)), String.valueOf(data.nextId++));
    }

    /** Whether this user's IM is logged in on some device. */
    public synchronized boolean imOnline(String userId) {
        return imDevices.containsKey(userId);
    }

    /** An IM login of this user on another phone, which takes the IM from the device logged in before. */
    public synchronized void imLoginElsewhere(String userId) {
        imDevices.put(userId, newToken());
    }

    // ---- plumbing ----

    private Data.User user(String userId) {
        return data.users.get(Long.parseLong(userId));
    }

    void on(String path, Route r) {
        routes.put(path, r);
    }

    /** A route that needs no login. */
    void onOpen(String path, Route r) {
        open.add(path);
        on(path, r);
    }

    /** A route that needs no login and whose caller sends no signstr. */
    void onUnsigned(String path, Route r) {
        unsigned.add(path);
        onOpen(path, r);
    }

    /** The IM relay of the Tencent IM stand-in: no login, no signstr. */
    private void imRoutes() {
        onUnsigned("im/send", r -> {
            String id = String.valueOf(data.nextId++);
            im(r.s("to"), r.s("from"), r.s("text"), id);
            return ok(m("msgID", id));
        });
        onUnsigned("im/login", r -> {
            imDevices.put(r.s("userID"), r.s("device"));
            return ok(null);
        });
        onUnsigned("im/fetch", r -> {
            if (!r.s("device").equals(imDevices.get(r.s("userID")))) return err(6208, "已在其它设备登录");
            List<Map<String, Object>> q = imQueues.remove(r.s("userID"));
            return ok(q == null ? new ArrayList<>() : q);
        });
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            URI uri = ex.getRequestURI(); // a target "//v1/..." reads as authority "v1": put it back
            String path = ((uri.getAuthority() == null ? "" : uri.getAuthority()) + "/" + uri.getPath())
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            Req r = new Req();
            parse(ex.getRequestURI().getRawQuery(), r.p);
            queries.put(path, String.valueOf(ex.getRequestURI().getRawQuery()));
            byte[] body = ex.getRequestBody().readAllBytes();
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/")) {
                multipart(body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
            } else {
                parse(new String(body, StandardCharsets.ISO_8859_1), r.p);
            }
            if (path.startsWith("files/")) {
                out = files.get(path.substring(6));
                type = "application/octet-stream";
                if (out == null) {
                    ex.sendResponseHeaders(404, -1);
                    return;
                }
            } else {
                out = GSON.toJson(dispatch(path, r)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = GSON.toJson(err(1000, "服务器内部错误")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Map<String, Object> dispatch(String path, Req r) throws Exception {
        CallRoutes.bill(this);
        Route route = routes.get(path);
        if (route == null) {
            return err(404, "接口不存在: " + path);
        }
        if (!unsigned.contains(path) && !sign(r.p).equalsIgnoreCase(r.s("signstr"))) {
            return err(1005, "签名错误");
        }
        if (!open.contains(path)) {
            Data.User u = data.users.get(r.l("userId"));
            if (u == null || u.cancelled || u.token == null || !u.token.equals(r.s("token"))) {
                return err(103, "登陆已过期,请重新登陆");
            }
            r.me = u;
        }
        return route.handle(r);
    }

    /** The app's signature: MD5 of k1=v1&k2=v2 over the sorted keys, empty values left out. */
    static String sign(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().equals("signstr") || e.getValue().isEmpty()) continue;
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : d) hex.append(String.format("%02x", b & 0xff));
        return hex.toString();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void multipart(byte[] body, String boundary, Req r) {
        String b = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = b.indexOf(delim);
        while (pos >= 0 && !b.startsWith("--", pos + delim.length())) {
            int start = b.indexOf("\r\n", pos) + 2;
            int end = b.indexOf("\r\n" + delim, start);
            int headEnd = b.indexOf("\r\n\r\n", start);
            if (end < 0 || headEnd < 0) break;
            String head = b.substring(start, headEnd);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, end);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (filename != null) {
                r.files.put(name, keep(filename, content));
            } else if (name != null) {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    /** Keeps an uploaded file and returns the URL it is served back from. */
    String keep(String filename, byte[] content) {
        String name = (data.nextId++) + "_" + filename.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, content);
        return baseUrl() + "/files/" + name;
    }

    /** Queues an IM text message for user `to`, as the Tencent IM stand-in fetches it. */
    void im(String to, String from, String text, String msgId) {
        imQueues.computeIfAbsent(to, k -> new ArrayList<>()).add(m("msgID", msgId, "from", from, "text", text));
    }

    /** A server notice (an IM body as JSON) to user `to`, sent in the name of `from`. */
    void notice(Data.User to, Data.User from, Map<String, Object> body) {
        im(String.valueOf(to.id), String.valueOf(from.id), GSON.toJson(body), String.valueOf(data.nextId++));
    }

    static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    // ---- replies ----

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    static Map<String, Object> reply(int code, String message, Object data) {
        return m("code", code, "message", message, "data", data == null ? m() : data);
    }

    static Map<String, Object> ok(Object data) {
        return reply(200, "", data);
    }

    static Map<String, Object> err(int code, String message) {
        return reply(code, message, null);
    }

    static <T> List<T> page(List<T> all, Req r, int defSize) {
        int size = Math.max(1, r.i("pagesize", defSize));
        int from = (Math.max(1, r.i("pagenum", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
