/*
 * State of the backend stand-in (see BackendServer): users, relations, messages, calls, moments,
 * wallet flows and orders, plus the catalogues an operator would configure (labels, gifts,
 * recharge products, prices), and the views of a user that several areas send.
 */
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static backend.BackendServer.m;

class Data {

    static class User {
        long id;
        String nuid, mobile, token, uniqueid, thirdNickname, nickname, headImage, birthday;
        String city = "", industry = "", introduction = "";
        String voicePath, voiceDuration, idName;
        Integer sex;
        int realnameAuthState, videoAuthState; // 0 none, 2 under review, 1 passed
        int voiceState = 2; // voice intro: 2 none, 0 under review, 1 passed
        boolean labelsSet, online, cancelled;
        int audioPrice = 20, videoPrice = 40;
        long balance, credits, earnings;
        String withdrawAccount, withdrawName, withdrawBranch; // bound by v1/wallet/bindCard
        String signedOn; // last daily sign-in, yyyy-MM-dd
        int signDays;    // days signed in a row
        final Map<Integer, Integer> switches = new TreeMap<>();
        final String[] greetWords = {"", "", ""};
        String greetVoice, greetDuration = "";
        final Map<Integer, List<String>> labels = new TreeMap<>(); // label group -> chosen titles
        final List<Answer> answers = new ArrayList<>();
        final List<Photo> photos = new ArrayList<>();
    }

    static class Photo {
        final long id;
        String image, state; // state "0" under review, "1" passed

        Photo(long id, String image, String state) {
            this.id = id;
            this.image = image;
            this.state = state;
        }
    }

    static class Answer {
        long id;
        String labelId, title, content;
    }

    static class Msg {
        long id, from, to, time = System.currentTimeMillis();
        int type, number; // type: 0 gift, 1 text, 2 image, 3 audio, 4 video, 5 voice call, 6 video call
        String message, giftId;
        boolean read;
        final Set<Long> hiddenFor = new HashSet<>();
    }

    static class Call {
        long id, from, to, payer, earner, start;
        int type, price, state; // type 1 video, 2 voice; state 0 ringing, 1 talking, -1 refused, 3 cancelled, 4 no balance, 5 ended
        String fromToken, toToken;
        long consume, warned; // warned: the payer was told of the balance running out before this minute
    }

    static class Moment {
        long id, uid, time = System.currentTimeMillis();
        int type, fileType; // type 1 free, 2 paid, 3 followers, 4 close friends; fileType 1 images, 2 video
        String content, path;
        final Map<Long, Long> praises = new LinkedHashMap<>(); // uid -> time
        final List<long[]> rewards = new ArrayList<>(); // {uid, amount, earnings, time}
        final Set<Long> unlocked = new HashSet<>();
    }

    static class Flow {
        long uid, time = System.currentTimeMillis();
        int kind; // 1 spent, 2 recharged, 3 earned
        long amount;
        String description, info;
    }

    static class Version {
        final int vcode;
        final String vname, content, path;
        final boolean forced;

        Version(int vcode, String vname, String content, String path, boolean forced) {
            this.vcode = vcode;
            this.vname = vname;
            this.content = content;
            this.path = path;
            this.forced = forced;
        }
    }

    // ---- catalogues ----

    /** Label groups in the order the profile screens index them: 0 personality, 1-6 interests (label ids "3".."8"), 7 questions, 8 industries. */
    static final List<List<String>> LABELS = Arrays.asList(
            Arrays.asList("温柔", "开朗", "幽默", "安静", "成熟", "可爱", "独立", "真诚"),
            Arrays.asList("跑步", "健身", "游泳", "瑜伽", "篮球", "羽毛球"),
            Arrays.asList("火锅", "烧烤", "甜品", "日料", "川菜", "西餐"),
            Arrays.asList("流行", "摇滚", "民谣", "古典", "说唱", "爵士"),
            Arrays.asList("小说", "历史", "诗歌", "漫画", "传记", "科普"),
            Arrays.asList("海边", "古镇", "雪山", "草原", "沙漠", "城市"),
            Arrays.asList("喜剧", "爱情", "科幻", "悬疑", "动画", "纪录片"),
            Arrays.asList("你理想的周末是怎样的？", "你最近在听什么歌？", "你心中的另一半是什么样？", "你最想去哪里旅行？"),
            Arrays.asList("互联网", "金融", "教育", "医疗", "设计", "学生", "自由职业"));

    static String labelId(int group, int index) {
        return String.valueOf((group + 1) * 100 + index);
    }

    /** {giftId, title, price in coins} */
    static final Object[][] GIFTS = {{1, "玫瑰", 10}, {2, "爱心", 20}, {3, "棒棒糖", 30}, {4, "蛋糕", 66},
            {5, "香水", 188}, {6, "钻戒", 520}, {7, "跑车", 1314}, {8, "城堡", 5200}};
    /** recharge products: {money (yuan), coins, remark} */
    static final Object[][] PRODUCTS = {{"6", 60, ""}, {"30", 300, ""}, {"98", 1000, "送20金币"}, {"298", 3000, "送100金币"}};
    /** exchange of charm (earnings) for coins: {charm spent, coins got} */
    static final int[][] CONVERSIONS = {{100, 80}, {500, 400}, {1000, 800}};
    static final int[] SIGN_IN = {5, 5, 10, 10, 15, 20, 30};
    static final int CHAT_PRICE = 10, MOMENT_REWARD = 10, MOMENT_VIDEO_PRICE = 200, MOMENT_IMG_PRICE = 100;
    static final int MOMENT_VIDEO_EARNINGS = 100, MOMENT_IMG_EARNINGS = 50;
    static final String MATCH_SWITCH = "1", WX_APP_ID = "wx5c0a1e2b3d4f6a7b", WX_PARTNER_ID = "1000000001";

    // ---- state ----

    long nextId = 1000;
    final Map<Long, User> users = new LinkedHashMap<>();
    final Set<String> follows = new HashSet<>(); // "a>b": a follows b
    final Set<String> blocks = new HashSet<>();  // "a>b": a blocked b
    final List<Msg> msgs = new ArrayList<>();
    final Map<Long, Call> calls = new LinkedHashMap<>();
    final Map<Long, Moment> moments = new LinkedHashMap<>();
    final List<Flow> flows = new ArrayList<>();
    final List<Map<String, Object>> withdrawals = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final Map<String, Integer> activations = new TreeMap<>();
    final Map<Integer, String> giftIcons = new TreeMap<>();
    final List<Map<String, Object>> banners = new ArrayList<>();
    String bindCardPage;
    Version version;

    void init(BackendServer s) {
        int[] colors = {0xFFE0405A, 0xFFF07A9A, 0xFFF2B33D, 0xFF8E6FD8, 0xFF3CB4C8, 0xFF4CAF50, 0xFFFF7043, 0xFF5C6BC0};
        for (int i = 0; i < GIFTS.length; i++) {
            giftIcons.put((Integer) GIFTS[i][0], s.keep("gift" + GIFTS[i][0] + ".png", png(colors[i])));
        }
        // The home banner: an event page served from here (type "1" opens its link, "3" opens nothing).
        banners.add(m("cover", s.keep("banner1.png", png(0xFFF07A9A)), "type", "1",
                "refVal", s.keep("banner1.html", "<html><body><h3>新人福利</h3></body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        bindCardPage = s.keep("bindcard.html", ("<html><head><meta charset=\"utf-8\"><title>绑定提现账户</title></head>"
                + "<body>请填写收款账户、姓名和开户行，完成后返回 App 申请提现。</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static byte[] png(int argb) {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(argb, true));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    User newUser(String mobile) {
        User u = new User();
        u.id = nextId++;
        u.nuid = String.valueOf(100000 + u.id);
        u.mobile = mobile;
        for (int code = 101; code <= 107; code++) u.switches.put(code, 1);
        users.put(u.id, u);
        return u;
    }

    User byMobile(String mobile) {
        for (User u : users.values()) if (!u.cancelled && mobile.equals(u.mobile)) return u;
        return null;
    }

    /** A live user by id, or null. */
    User live(long id) {
        User u = users.get(id);
        return u == null || u.cancelled ? null : u;
    }

    boolean follows(User a, User b) {
        return follows.contains(a.id + ">" + b.id);
    }

    boolean blocked(User a, User b) {
        return blocks.contains(a.id + ">" + b.id);
    }

    boolean chummy(User a, User b) {
        return follows(a, b) && follows(b, a);
    }

    /** Relation of viewer to u as the app reads it: 0 none, 1 following, 2 mutual, 3 blocked. */
    int relation(User viewer, User u) {
        if (blocked(viewer, u)) return 3;
        if (chummy(viewer, u)) return 2;
        return follows(viewer, u) ? 1 : 0;
    }

    int count(User u, boolean fans) {
        int n = 0;
        for (String f : follows) if (f.endsWith(">" + u.id) && fans || f.startsWith(u.id + ">") && !fans) n++;
        return n;
    }

    /** Sign-up step still open: 111 profile, 112 labels, 114 ID auth and 113 video auth (women), else 200. */
    static int profileCode(User u) {
        if (u.nickname == null || u.headImage == null || u.sex == null) return 111;
        if (!u.labelsSet) return 112;
        if (u.sex == 0 && u.realnameAuthState == 0) return 114;
        if (u.sex == 0 && u.videoAuthState == 0) return 113;
        return 200;
    }

    static int age(User u) {
        if (u.birthday == null || u.birthday.length() < 4) return 0;
        try {
            return Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(u.birthday.substring(0, 4));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long xp(User u) {
        return u.credits + u.earnings;
    }

    static int level(User u) {
        return (int) (xp(u) / 1000) + 1;
    }

    static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
    }

    /** One user as a list entry (Recommend, UsersList, MatchData, FollowData). */
    Map<String, Object> card(User u) {
        List<Map<String, Object>> marks = new ArrayList<>();
        for (String t : u.labels.getOrDefault(0, new ArrayList<>())) marks.add(m("title", t));
        return m("id", String.valueOf(u.id), "uid", String.valueOf(u.id), "nuid", u.nuid, "nickname", u.nickname,
                "headImage", u.headImage, "age", age(u), "sex", u.sex, "level", level(u), "city", u.city,
                "industry", u.industry, "isOnline", u.online ? 1 : 0, "videoAuthState", u.videoAuthState,
                "realnameAuthState", u.realnameAuthState, "videoPrice", String.valueOf(u.videoPrice), "labelList", marks);
    }

    /** Users the viewer may be shown: complete profiles, other sex, no block either way. */
    List<User> others(User viewer) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u.cancelled || u == viewer || profileCode(u) != 200 || blocked(u, viewer) || blocked(viewer, u)) continue;
            if (viewer.sex != null && viewer.sex.equals(u.sex)) continue;
            list.add(u);
        }
        return list;
    }

    // ---- wallet ----

    void flow(User u, int kind, long amount, String unit, String description) {
        Flow f = new Flow();
        f.uid = u.id;
        f.kind = kind;
        f.amount = amount;
        f.description = description;
        f.info = (kind == 1 ? "-" : "+") + amount + unit;
        flows.add(f);
    }

    /** Moves coins from payer to earner (as earnings), with both flows. */
    void pay(User payer, User earner, long coins, String what) {
        payer.balance -= coins;
        payer.credits += coins;
        earner.earnings += coins;
        flow(payer, 1, coins, "金币", what);
        flow(earner, 3, coins, "魅力", what);
    }

    List<Map<String, Object>> products() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] p : PRODUCTS) list.add(m("money", p[0], "amount", p[1], "remark", p[2]));
        return list;
    }

    /** 107: balance too low, with the recharge products as data. */
    Map<String, Object> noMoney() {
        return BackendServer.reply(107, "余额不足，请充值", products());
    }

    // ---- messages ----

    int unread(User u) {
        int n = 0;
        for (Msg x : msgs) if (x.to == u.id && !x.read && !x.hiddenFor.contains(u.id)) n++;
        return n;
    }

    /** Unread messages from one sender. */
    int unread(User u, User from) {
        int n = 0;
        for (Msg x : msgs) if (x.to == u.id && x.from == from.id && !x.read && !x.hiddenFor.contains(u.id)) n++;
        return n;
    }

    /** The messages two users exchanged, either way. */
    int exchanged(User a, User b) {
        int n = 0;
        for (Msg x : msgs) if (x.from == a.id && x.to == b.id || x.from == b.id && x.to == a.id) n++;
        return n;
    }

    /** Intimacy level of a pair: one level for every 10 messages between them. */
    int intimacy(User a, User b) {
        return exchanged(a, b) / 10;
    }

    Msg addMsg(User from, User to, int type, String message, int number, String giftId) {
        Msg x = msg(from, to, type, message, number, giftId);
        msgs.add(x);
        return x;
    }

    Msg msg(User from, User to, int type, String message, int number, String giftId) {
        Msg x = new Msg();
        x.id = nextId++;
        x.from = from.id;
        x.to = to.id;
        x.type = type;
        x.message = message;
        x.number = number;
        x.giftId = giftId;
        return x;
    }

    /** A message as ChatList, seen from its sender's side (nickname and avatar of the sender). */
    Map<String, Object> chatItem(Msg x) {
        User from = users.get(x.from);
        return m("id", x.id, "uid", x.from, "fromUid", String.valueOf(x.from), "toUid", String.valueOf(x.to),
                "type", x.type, "message", x.message, "nickname", from.nickname, "headImage", from.headImage,
                "sysTime", x.time, "giftId", x.giftId, "number", x.number, "videoPrice", String.valueOf(from.videoPrice));
    }

    /** The IM body (code 6001) telling of message x; its unread counts and relation are the receiver's. */
    Map<String, Object> chatNotice(Msg x, int state) {
        User from = users.get(x.from), to = users.get(x.to);
        Map<String, Object> user = chatItem(x);
        user.putAll(m("noReadNum", unread(to, from), "isChummy", chummy(to, from) ? 1 : 0,
                "relation", relation(to, from), "extra", String.valueOf(intimacy(from, to))));
        return m("code", 6001, "type", x.type, "state", state, "fromUid", String.valueOf(x.from),
                "toUid", String.valueOf(x.to), "msgId", x.id, "giftId", x.giftId, "number", x.number,
                "isGreet", "0", "message", x.message, "noReadSum", unread(to), "user", user);
    }

    // ---- moments ----

    /** Stores a new moment of user uid with these files (paths joined by ";"); returns its id. */
    long addMoment(long uid, int type, int fileType, String content, List<String> paths) {
        Moment mo = new Moment();
        mo.id = nextId++;
        mo.uid = uid;
        mo.type = type;
        mo.fileType = fileType;
        mo.content = content;
        mo.path = String.join(";", paths);
        moments.put(mo.id, mo);
        return mo.id;
    }
}
