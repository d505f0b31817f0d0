/*
 * Backend stand-in, profile routes: own page and profile edits (v1/user/info/...), labels and
 * Q&A (v1/user/label/...), ID and video authentication (v1/user/apply/...), a user's homepage
 * (v1/user/guest/homepage) and follow / block relations with their lists.
 */
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.err;
import static backend.BackendServer.m;
import static backend.BackendServer.ok;

class ProfileRoutes {

    static void register(BackendServer s) {
        Data d = s.data;

        s.on("v1/user/info/initUserInfo", r -> {
            String file = r.files.get("file");
            if (file == null || r.s("nickname").isEmpty() || !r.s("sex").matches("[01]")) return err(1001, "请完善资料");
            Data.User u = r.me;
            u.nickname = r.s("nickname");
            u.sex = Integer.valueOf(r.s("sex"));
            u.birthday = r.s("birthday");
            u.headImage = file;
            if (u.photos.isEmpty()) u.photos.add(new Data.Photo(d.nextId++, file, "1"));
            else u.photos.get(0).image = file;
            return ok(file);
        });

        s.on("v1/user/info/myPage", r -> ok(myPage(d, r.me)));

        s.on("v1/user/info/updateImage", r -> {
            String file = r.files.get("file");
            if (file == null) return err(1001, "请选择图片");
            List<Data.Photo> photos = r.me.photos;
            int pos = r.i("position", photos.size());
            if (pos < photos.size()) {
                photos.get(pos).image = file;
                photos.get(pos).state = "0";
            } else {
                photos.add(new Data.Photo(d.nextId++, file, "0"));
            }
            if (pos == 0) r.me.headImage = file;
            return ok(m("list", photos(r.me, true)));
        });

        s.on("v1/user/info/updateUserInfo", r -> {
            if (!r.s("nickname").isEmpty()) r.me.nickname = r.s("nickname");
            if (!r.s("birthday").isEmpty()) r.me.birthday = r.s("birthday");
            return ok(null);
        });

        s.on("v1/user/info/updateUserIntro", r -> {
            if (r.s("type").equals("2")) r.me.industry = r.s("content");
            else r.me.introduction = r.s("content");
            return ok(null);
        });

        s.on("v1/user/info/deleteImage", r -> {
            List<Data.Photo> photos = r.me.photos;
            for (int i = 1; i < photos.size(); i++) {
                if (String.valueOf(photos.get(i).id).equals(r.s("id"))) {
                    photos.remove(i);
                    return ok(null);
                }
            }
            return err(104, "图片不存在");
        });

        s.on("v1/user/info/addVoice", r -> {
            if (r.files.get("file") == null) return err(1001, "请录制语音");
            r.me.voicePath = r.files.get("file");
            r.me.voiceDuration = r.s("duration");
            r.me.voiceState = 0;
            return ok(null);
        });

        s.on("v1/user/label/getPersonLabel", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String t : Data.LABELS.get(0)) list.add(m("title", t));
            return ok(list);
        });

        s.on("v1/user/label/initLabel", r -> {
            r.me.labels.put(0, pick(0, r.s("content")));
            r.me.labelsSet = true;
            return ok(null);
        });

        s.on("v1/user/label/updateLabel", r -> {
            int group = r.i("labelId", 0) - 2;
            if (group < 1 || group > 6) return err(1002, "参数值错误");
            r.me.labels.put(group, pick(group, r.s("content")));
            return ok(null);
        });

        s.on("v1/user/label/updateUserQa", r -> {
            int q = Data.LABELS.get(7).indexOf(r.s("title"));
            if (q < 0 || r.s("content").isEmpty()) return err(1002, "参数值错误");
            Data.Answer a = null;
            for (Data.Answer x : r.me.answers) if (x.title.equals(r.s("title"))) a = x;
            if (a == null) {
                a = new Data.Answer();
                a.id = d.nextId++;
                a.labelId = Data.labelId(7, q);
                a.title = r.s("title");
                r.me.answers.add(a);
            }
            a.content = r.s("content");
            return ok(null);
        });

        s.on("v1/user/label/deleteUserQa", r ->
                r.me.answers.removeIf(a -> String.valueOf(a.id).equals(r.s("id"))) ? ok(null) : err(104, "回答不存在"));

        s.on("v1/user/apply/idCardAuth", r -> {
            if (r.files.size() < 3 || r.s("name").isEmpty() || r.s("idcard").length() != 18) return err(1001, "请完善认证资料");
            r.me.idName = r.s("name");
            r.me.realnameAuthState = 2;
            return ok(null);
        });

        s.on("v1/user/apply/videoAuth", r -> {
            if (r.files.get("file") == null) return err(1001, "请录制认证视频");
            r.me.videoAuthState = 2;
            return ok(null);
        });

        s.on("v1/user/apply/checkIdCardAuth", r -> r.me.realnameAuthState == 1 ? ok(null)
                : r.me.realnameAuthState == 2 ? err(116, "实名认证审核中") : err(104, "请先完成实名认证"));

        s.on("v1/user/guest/homepage", r -> {
            Data.User u = d.live(r.l("uid"));
            return u == null ? err(104, "该用户不存在") : ok(homepage(d, r.me, u));
        });

        s.on("v1/user/attention", r -> {
            Data.User u = d.live(r.l("focusUid"));
            if (u == null || u == r.me) return err(104, "用户不存在");
            if (d.blocked(u, r.me)) return err(4004, "对方已将你拉黑");
            d.follows.add(r.me.id + ">" + u.id);
            return ok(null);
        });

        s.on("v1/user/attentionRelease", r -> {
            d.follows.remove(r.me.id + ">" + r.l("focusUid"));
            return ok(null);
        });

        s.on("v1/user/defriend", r -> {
            Data.User u = d.live(r.l("toUid"));
            if (u == null || u == r.me) return err(104, "用户不存在");
            d.blocks.add(r.me.id + ">" + u.id);
            d.follows.remove(r.me.id + ">" + u.id);
            return ok(null);
        });

        s.on("v1/user/defriendRelease", r -> {
            d.blocks.remove(r.me.id + ">" + (r.p.containsKey("uid") ? r.l("uid") : r.l("toUid")));
            return ok(null);
        });

        s.on("v1/user/fansList", r -> ok(m("result", relationList(d, r, u -> d.follows(u, r.me)))));
        s.on("v1/user/attentionList", r -> ok(m("result", relationList(d, r, u -> d.follows(r.me, u)))));
        s.on("v1/user/chummyList", r -> ok(m("result", relationList(d, r, u -> d.chummy(r.me, u)))));
    }

    private static List<Map<String, Object>> relationList(Data d, BackendServer.Req r, java.util.function.Predicate<Data.User> in) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.User u : d.users.values()) if (!u.cancelled && u != r.me && in.test(u)) list.add(d.card(u));
        return BackendServer.page(list, r, 10);
    }

    /** The titles of group's catalogue named in a comma list (by title or label id). */
    private static List<String> pick(int group, String content) {
        List<String> picked = new ArrayList<>();
        List<String> catalogue = Data.LABELS.get(group);
        for (String t : content.split(",")) {
            for (int i = 0; i < catalogue.size(); i++) {
                if ((catalogue.get(i).equals(t.trim()) || Data.labelId(group, i).equals(t.trim())) && !picked.contains(catalogue.get(i))) {
                    picked.add(catalogue.get(i));
                }
            }
        }
        return picked;
    }

    private static List<Map<String, Object>> photos(Data.User u, boolean own) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.Photo p : u.photos) if (own || p.state.equals("1")) list.add(m("id", String.valueOf(p.id), "image", p.image, "state", p.state));
        return list;
    }

    /** DetailData: the profile with its nine label groups (OneMark: platform list and the user's picks). */
    static Map<String, Object> homepage(Data d, Data.User viewer, Data.User u) {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (int g = 0; g < Data.LABELS.size(); g++) {
            List<String> catalogue = Data.LABELS.get(g);
            List<Map<String, Object>> platform = new ArrayList<>();
            for (int i = 0; i < catalogue.size(); i++) platform.add(m("id", Data.labelId(g, i), "title", catalogue.get(i)));
            List<Map<String, Object>> mine = new ArrayList<>();
            if (g == 7) {
                for (Data.Answer a : u.answers) mine.add(m("id", String.valueOf(a.id), "labelId", a.labelId, "title", a.title, "content", a.content));
            } else {
                List<String> chosen = g == 8 ? new ArrayList<>() : u.labels.getOrDefault(g, new ArrayList<>());
                if (g == 8 && catalogue.contains(u.industry)) chosen.add(u.industry);
                for (String t : chosen) {
                    String id = Data.labelId(g, catalogue.indexOf(t));
                    mine.add(m("id", id, "labelId", id, "title", t, "content", t));
                }
            }
            groups.add(m("platformLabelList", platform, "userLabelList", mine));
        }
        return m("id", String.valueOf(u.id), "nuid", u.nuid, "nickname", u.nickname, "headImage", u.headImage,
                "birthday", u.birthday, "age", Data.age(u), "sex", u.sex, "introduction", u.introduction,
                "personImage", photos(u, viewer == u), "realnameAuthState", u.realnameAuthState,
                "videoAuthState", u.videoAuthState, "voicePath", viewer == u || u.voiceState == 1 ? u.voicePath : null,
                "duration", u.voiceDuration, "voiceState", u.voiceState,
                "isOnline", u.online ? 1 : 0, "fans", d.count(u, true), "attention", d.count(u, false),
                "audioPrice", u.audioPrice, "videoPrice", u.videoPrice, "labelList", groups,
                "relation", d.relation(viewer, u), "level", Data.level(u), "city", u.city,
                "industry", u.industry, "extra", String.valueOf(d.intimacy(viewer, u))); // ChatActivity's "亲密度"
    }

    /** The user's switches (101-107) with their states (0/1). */
    static List<Map<String, Object>> settings(Data.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : u.switches.entrySet()) list.add(m("code", e.getKey(), "state", e.getValue()));
        return list;
    }

    /** PagerUser: the own page with wallet, earnings, switches and greeting. */
    static Map<String, Object> myPage(Data d, Data.User u) {
        List<Map<String, Object>> greet = new ArrayList<>();
        for (String w : u.greetWords) if (!w.isEmpty()) greet.add(m("type", "0", "content", w, "duration", ""));
        if (u.greetVoice != null) greet.add(m("type", "1", "content", u.greetVoice, "duration", u.greetDuration));
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long today = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, -1);
        long yesterday = c.getTimeInMillis();
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, 1);
        long month = c.getTimeInMillis();
        long earnedToday = 0, earnedYesterday = 0, earnedMonth = 0, total = 0;
        boolean charged = false;
        for (Map<String, Object> o : d.orders) charged |= o.get("uid").equals(u.id) && (Boolean) o.get("paid");
        for (Data.Flow f : d.flows) {
            if (f.uid != u.id || f.kind != 3 || !f.info.endsWith("魅力")) continue; // charm earned, not coin rewards
            total += f.amount;
            if (f.time >= today) earnedToday += f.amount;
            else if (f.time >= yesterday) earnedYesterday += f.amount;
            if (f.time >= month) earnedMonth += f.amount;
        }
        long xp = Data.xp(u);
        int chummy = 0;
        for (Data.User x : d.users.values()) if (!x.cancelled && d.chummy(u, x)) chummy++;
        return m("id", String.valueOf(u.id), "nuid", u.nuid, "nickname", u.nickname, "headImage", u.headImage,
                "sex", u.sex, "age", Data.age(u), "birthday", u.birthday, "mobile", u.mobile,
                "level", String.valueOf(Data.level(u)), "xp", xp, "diffXp", 1000 - xp % 1000, "xpRate", (xp % 1000) / 1000.0,
                "chummy", chummy, "attention", d.count(u, false), "fans", d.count(u, true), "isOnline", u.online ? 1 : 0,
                "type", u.sex != null && u.sex == 0 && u.videoAuthState == 1 ? "1" : "0",
                "balance", String.valueOf(u.balance), "credits", String.valueOf(u.credits), "earnings", String.valueOf(u.earnings),
                "totalEarnings", total, "todayEarnings", String.valueOf(earnedToday),
                "yesterdayEarnings", String.valueOf(earnedYesterday), "monthEarnings", String.valueOf(earnedMonth),
                "isFirstCharge", charged ? 0 : 1, "realnameAuthState", u.realnameAuthState, "videoAuthState", u.videoAuthState,
                "audioPrice", String.valueOf(u.audioPrice), "videoPrice", String.valueOf(u.videoPrice),
                "settings", settings(u), "greetWordList", greet, "bindId", u.uniqueid, "thirdNickname", u.thirdNickname,
                "isBindAccount", u.withdrawAccount != null ? 1 : 0);
    }
}
