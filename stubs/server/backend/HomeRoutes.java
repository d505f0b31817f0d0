/*
 * Backend stand-in, home routes: home page and its columns, recommendations, search and match
 * (drawn from the stored users), location report, install activation and the version check.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.err;
import static backend.BackendServer.m;
import static backend.BackendServer.ok;

class HomeRoutes {

    static final String[] COLUMNS = {"推荐", "新人", "同城", "在线"};

    static void register(BackendServer s) {
        Data d = s.data;

        s.on("v1/home/index", r -> {
            List<Map<String, Object>> columns = new ArrayList<>();
            for (int i = 0; i < COLUMNS.length; i++) columns.add(m("id", String.valueOf(i + 1), "title", COLUMNS[i]));
            List<Data.User> top = column(d, r.me, "1");
            return ok(m("advertises", d.banners, "users", cards(d, top.subList(0, Math.min(6, top.size()))),
                    "columns", columns, "matchSwitch", Data.MATCH_SWITCH, "realnameAuthState", r.me.realnameAuthState));
        });

        s.on("v1/home/index/column", r -> ok(m("result", cards(d, BackendServer.page(column(d, r.me, r.s("columnId")), r, 20)))));

        s.on("v1/home/findMoreRecommend", r -> ok(m("result", cards(d, BackendServer.page(column(d, r.me, "1"), r, 20)))));

        s.on("v1/home/index/search", r -> {
            String q = r.s("searchContent").trim();
            List<Data.User> found = new ArrayList<>();
            for (Data.User u : d.others(r.me)) {
                if (!q.isEmpty() && (u.nickname.contains(q) || u.nuid.equals(q))) found.add(u);
            }
            List<Data.User> page = BackendServer.page(found, r, 20); // size: the users on this page
            return ok(m("users", m("size", page.size(), "result", cards(d, page))));
        });

        // Live rooms: none are ever opened on this server.
        s.on("v1/home/roomPopularPage", r -> ok(m("advertises", new ArrayList<>(), "page", m("result", new ArrayList<>()))));

        s.on("v1/business/matchUser", r -> {
            List<Data.User> online = new ArrayList<>();
            for (Data.User u : d.others(r.me)) if (u.online) online.add(u);
            List<Data.User> found = BackendServer.page(online, r, 6);
            // Past the last batch, "another batch" starts over from the first.
            if (found.isEmpty()) found = online.subList(0, Math.min(online.size(), Math.max(1, r.i("pagesize", 6))));
            return found.isEmpty() ? err(104, "暂时没有匹配到用户") : ok(m("result", cards(d, found)));
        });

        s.on("v1/index/initRegionInfo", r -> {
            r.me.city = r.s("city");
            return ok(null);
        });

        s.onUnsigned("v1/index/activeSoft", r -> {
            d.activations.merge(r.s("channel"), 1, Integer::sum);
            return ok(null);
        });

        s.onOpen("v1/index/checkVersion", r -> {
            Data.Version v = d.version;
            if (v == null || v.vcode <= r.i("vcode", 0)) return err(104, "已是最新版本");
            return ok(m("vcode", v.vcode, "vname", v.vname, "content", v.content, "path", v.path, "isForced", v.forced ? 1 : 0));
        });
    }

    /** The users of a home column: 1 by level, 2 newest, 3 same city, 4 online. */
    static List<Data.User> column(Data d, Data.User me, String id) {
        List<Data.User> list = d.others(me);
        switch (id) {
            case "2":
                list.sort(Comparator.comparingLong((Data.User u) -> u.id).reversed());
                break;
            case "3":
                list.removeIf(u -> me.city.isEmpty() || !me.city.equals(u.city));
                break;
            case "4":
                list.removeIf(u -> !u.online);
                break;
            default:
                list.sort(Comparator.comparingInt((Data.User u) -> Data.level(u)).reversed());
        }
        return list;
    }

    static List<Map<String, Object>> cards(Data d, List<Data.User> users) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Data.User u : users) list.add(d.card(u));
        return list;
    }
}
