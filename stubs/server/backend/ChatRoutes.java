/*
 * Backend stand-in, private chat routes (v1/user/...): sending (men pay per message to women),
 * conversation lists, history, read marks, unread count, deleting, and the gift a message asks
 * for (v1/reward/msgReward).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.err;
import static backend.BackendServer.m;
import static backend.BackendServer.ok;

class ChatRoutes {

    static void register(BackendServer s) {
        Data d = s.data;

        // The reply's data is the IM body the sender relays to the peer itself.
        s.on("v1/user/newChat", r -> {
            Data.User to = d.live(r.l("toUid"));
            if (to == null || to == r.me) return err(104, "用户不存在");
            if (d.blocked(to, r.me)) return err(4004, "对方已将你拉黑");
            int type = r.i("type", 1);
            String message = type == 1 ? r.s("message") : r.files.get("file");
            if (message == null || message.isEmpty() || type < 1 || type > 4) return err(1001, "消息内容不能为空");
            if (message.length() > 128 && type == 1) return err(2016, "聊天不能超过128个字");
            boolean paid = r.me.sex != null && r.me.sex == 1 && to.sex != null && to.sex == 0;
            if (paid && r.me.balance < Data.CHAT_PRICE) return d.noMoney();
            if (paid) d.pay(r.me, to, Data.CHAT_PRICE, "私信");
            return ok(d.chatNotice(d.addMsg(r.me, to, type, message, r.i("number", 0), null), 0));
        });

        s.on("v1/user/chatList", r -> {
            if (r.p.containsKey("uid")) markRead(d, r.me, r.l("uid"));
            Map<Long, Data.Msg> last = new LinkedHashMap<>();
            Map<Long, Integer> unread = new LinkedHashMap<>();
            for (Data.Msg x : d.msgs) {
                if (x.from != r.me.id && x.to != r.me.id || x.hiddenFor.contains(r.me.id)) continue;
                long peer = x.from == r.me.id ? x.to : x.from;
                last.put(peer, x);
                unread.merge(peer, x.to == r.me.id && !x.read ? 1 : 0, Integer::sum);
            }
            boolean friends = r.s("type").equals("2");
            int strangersUnread = 0;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Msg x : last.values()) {
                Data.User peer = d.users.get(x.from == r.me.id ? x.to : x.from);
                boolean friend = d.chummy(r.me, peer); // as the app files a new sender by isChummy
                if (!friend) strangersUnread += unread.get(peer.id);
                if (friend != friends) continue;
                Map<String, Object> item = d.chatItem(x);
                item.putAll(m("uid", peer.id, "nickname", peer.nickname, "headImage", peer.headImage,
                        "noReadNum", unread.get(peer.id), "isChummy", friend ? 1 : 0,
                        "relation", d.relation(r.me, peer), "realnameAuthState", peer.realnameAuthState,
                        "videoPrice", String.valueOf(peer.videoPrice), "extra", String.valueOf(d.intimacy(r.me, peer))));
                list.add(0, item);
            }
            return ok(m("list", list, "noReadNum", strangersUnread, "realnameAuthState", r.me.realnameAuthState));
        });

        s.on("v1/user/readMsg", r -> {
            markRead(d, r.me, r.l("toUid"));
            return ok(null);
        });

        // Page 1 holds the newest messages; each page runs oldest first.
        s.on("v1/user/getMessageList", r -> {
            long peer = r.l("toUid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Msg x : d.msgs) {
                if (!x.hiddenFor.contains(r.me.id) && (x.from == r.me.id && x.to == peer || x.from == peer && x.to == r.me.id)) {
                    list.add(0, d.chatItem(x));
                }
            }
            list = BackendServer.page(list, r, 20);
            Collections.reverse(list);
            return ok(m("result", list));
        });

        s.on("v1/user/getNoReadNum", r -> ok(d.unread(r.me)));

        s.on("v1/user/deleteMsg", r -> {
            for (Data.Msg x : d.msgs) {
                if (x.id == r.l("id") && (x.from == r.me.id || x.to == r.me.id) && x.hiddenFor.add(r.me.id)) return ok(null);
            }
            return err(104, "消息不存在");
        });

        s.on("v1/reward/msgReward", r -> WalletRoutes.gift(s, r.me, d.live(r.l("toUid")), r.s("giftId"), 1));
    }

    static void markRead(Data d, Data.User me, long peer) {
        for (Data.Msg x : d.msgs) if (x.to == me.id && x.from == peer) x.read = true;
    }
}
