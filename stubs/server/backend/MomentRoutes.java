/*
 * Backend stand-in, moments routes (v1/friendCircle/...): publishing with uploaded images or a
 * video, the two lists (public / private), a user's moments, detail, delete, praise, reward,
 * paid unlock with their lists, and the publishing config.
 */
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.err;
import static backend.BackendServer.m;
import static backend.BackendServer.ok;

class MomentRoutes {

    static void register(BackendServer s) {
        Data d = s.data;

        s.on("v1/friendCircle/publish", r -> {
            if (r.me.realnameAuthState != 1) return err(104, "请先完成实名认证");
            int type = r.i("type", 0), fileType = r.i("fileType", 0);
            if (type < 1 || type > 4 || fileType < 1 || fileType > 2) return err(1002, "参数值错误");
            List<String> paths = new ArrayList<>();
            if (fileType == 2) {
                if (r.files.get("file01") == null || r.files.get("file02") == null) return err(1001, "请选择视频");
                paths.add(r.files.get("file01"));
                paths.add(r.files.get("file02"));
            } else {
                for (Map.Entry<String, String> f : r.files.entrySet()) if (f.getKey().startsWith("file_")) paths.add(f.getValue());
            }
            if (paths.isEmpty() && r.s("content").isEmpty()) return err(1001, "动态内容不能为空");
            d.addMoment(r.me.id, type, fileType, r.s("content"), paths);
            return ok(null);
        });

        s.on("v1/friendCircle/movementList", r -> {
            boolean free = r.s("type").equals("1");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Moment mo : d.moments.values()) if (visible(d, r.me, mo) && (mo.type == 1) == free) list.add(0, square(d, r.me, mo));
            return ok(m("page", m("result", BackendServer.page(list, r, 20)), "realnameAuthState", r.me.realnameAuthState));
        });

        s.on("v1/friendCircle/homepageMovement", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Moment mo : d.moments.values()) if (mo.uid == r.l("uid") && visible(d, r.me, mo)) list.add(0, square(d, r.me, mo));
            return ok(m("result", BackendServer.page(list, r, 10)));
        });

        s.on("v1/friendCircle/getMovementDetail", r -> {
            Data.Moment mo = d.moments.get(r.l("id"));
            if (mo == null || !visible(d, r.me, mo)) return err(104, "动态已删除");
            Map<String, Object> detail = square(d, r.me, mo);
            detail.put("praiseFlowList", praises(d, mo));
            detail.put("rewardFlowList", rewards(d, mo));
            return ok(detail);
        });

        s.on("v1/friendCircle/delMovement", r -> {
            Data.Moment mo = d.moments.get(r.l("id"));
            if (mo == null || mo.uid != r.me.id) return err(104, "动态不存在");
            d.moments.remove(mo.id);
            return ok(null);
        });

        s.on("v1/friendCircle/praise", r -> {
            Data.Moment mo = d.moments.get(r.l("id"));
            if (mo == null) return err(104, "动态已删除");
            mo.praises.putIfAbsent(r.me.id, System.currentTimeMillis());
            return ok(mo.praises.size());
        });

        s.on("v1/friendCircle/cancelPraise", r -> {
            Data.Moment mo = d.moments.get(r.l("id"));
            if (mo == null) return err(104, "动态已删除");
            mo.praises.remove(r.me.id);
            return ok(mo.praises.size());
        });

        // Every caller sends an empty amount: the server's reward price applies then.
        s.on("v1/friendCircle/reward", r -> {
            Data.Moment mo = d.moments.get(r.l("id"));
            if (mo == null || mo.uid == r.me.id) return err(104, "不能打赏该动态");
            int amount = r.i("amount", Data.MOMENT_REWARD);
            if (amount <= 0) return err(1002, "参数值错误");
            if (r.me.balance < amount) return d.noMoney();
            d.pay(r.me, d.users.get(mo.uid), amount, "打赏动态");
            mo.rewards.add(new long[]{r.me.id, amount, amount, System.currentTimeMillis()});
            return ok(total(mo));
        });

        s.on("v1/friendCircle/unlock", r -> {
            Data.Moment mo = d.moments.get(r.l("id"));
            if (mo == null) return err(104, "动态已删除");
            if (unlocked(d, r.me, mo)) return ok(null);
            if (mo.type != 2) return err(104, mo.type == 3 ? "关注后可查看" : "仅密友可看");
            Data.User owner = d.users.get(mo.uid);
            int price = mo.fileType == 2 ? Data.MOMENT_VIDEO_PRICE : Data.MOMENT_IMG_PRICE;
            if (r.me.balance < price) return d.noMoney();
            r.me.balance -= price;
            r.me.credits += price;
            d.flow(r.me, 1, price, "金币", "解锁动态");
            int earned = mo.fileType == 2 ? Data.MOMENT_VIDEO_EARNINGS : Data.MOMENT_IMG_EARNINGS;
            owner.earnings += earned;
            d.flow(owner, 3, earned, "魅力", "动态被解锁");
            mo.unlocked.add(r.me.id);
            return ok(null);
        });

        s.on("v1/friendCircle/getRewardList", r -> {
            Data.Moment mo = d.moments.get(r.l("id"));
            return mo == null ? err(104, "动态已删除") : ok(m("result", BackendServer.page(rewards(d, mo), r, 20)));
        });

        s.on("v1/friendCircle/getLikeList", r -> {
            Data.Moment mo = d.moments.get(r.l("id"));
            return mo == null ? err(104, "动态已删除") : ok(m("result", BackendServer.page(praises(d, mo), r, 20)));
        });

        s.on("v1/friendCircle/getConfig", r -> {
            Map<String, Object> reply = ok(m("videoEarnings", Data.MOMENT_VIDEO_EARNINGS, "imgEarnings", Data.MOMENT_IMG_EARNINGS,
                    "switch", r.me.realnameAuthState == 1 ? 1 : 0, "videoPrice", Data.MOMENT_VIDEO_PRICE, "imgPrice", Data.MOMENT_IMG_PRICE));
            reply.put("success", true);
            return reply;
        });
    }

    static boolean visible(Data d, Data.User viewer, Data.Moment mo) {
        Data.User owner = d.users.get(mo.uid);
        return !owner.cancelled && !d.blocked(owner, viewer) && !d.blocked(viewer, owner);
    }

    static boolean unlocked(Data d, Data.User viewer, Data.Moment mo) {
        Data.User owner = d.users.get(mo.uid);
        return viewer == owner || mo.type == 1 || mo.type == 2 && mo.unlocked.contains(viewer.id)
                || mo.type == 3 && d.follows(viewer, owner) || mo.type == 4 && d.chummy(viewer, owner);
    }

    static long total(Data.Moment mo) {
        long sum = 0;
        for (long[] rw : mo.rewards) sum += rw[1];
        return sum;
    }

    /** A moment as DynamicSquare, seen by viewer. */
    static Map<String, Object> square(Data d, Data.User viewer, Data.Moment mo) {
        Data.User u = d.users.get(mo.uid);
        return m("id", String.valueOf(mo.id), "uid", String.valueOf(u.id), "nickname", u.nickname, "headImage", u.headImage,
                "age", Data.age(u), "sex", u.sex, "level", Data.level(u), "relation", d.relation(viewer, u),
                "videoPrice", String.valueOf(u.videoPrice), "content", mo.content, "createTime", mo.time, "type", mo.type,
                "fileType", mo.fileType, "path", mo.path, "unlock", unlocked(d, viewer, mo) ? 1 : 0,
                "isPraise", mo.praises.containsKey(viewer.id) ? 1 : 0, "praiseNum", mo.praises.size(), "rewardAmount", total(mo));
    }

    static List<Map<String, Object>> praises(Data d, Data.Moment mo) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Long, Long> p : mo.praises.entrySet()) {
            Data.User u = d.users.get(p.getKey());
            list.add(0, m("headImage", u.headImage, "nickname", u.nickname, "createTime", Data.time(p.getValue())));
        }
        return list;
    }

    static List<Map<String, Object>> rewards(Data d, Data.Moment mo) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (long[] rw : mo.rewards) {
            Data.User u = d.users.get(rw[0]);
            list.add(0, m("headImage", u.headImage, "nickname", u.nickname, "amount", String.valueOf(rw[1]), "earnings", String.valueOf(rw[2])));
        }
        return list;
    }
}
