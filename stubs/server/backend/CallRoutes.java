/*
 * Backend stand-in, call routes (v1/business/...): a call order with its price and media tokens,
 * rung through IM notices (code 6001, type 6 video / 5 voice) to both sides, answered, refused,
 * cancelled or hung up, and billed per started minute to the man at the woman's price; a call the
 * payer can't pay on ends for lack of balance (state 4), after a renewal notice (IM 6005).
 * Camera switches reach the peer as IM code 6002.
 */
package backend;

import java.util.Map;

import static backend.BackendServer.err;
import static backend.BackendServer.m;
import static backend.BackendServer.ok;

class CallRoutes {

    static void register(BackendServer s) {
        Data d = s.data;

        s.on("v1/business/applyCall", r -> {
            Data.User to = d.live(r.l("toUid"));
            if (to == null || to == r.me) return err(104, "用户不存在");
            if (d.blocked(to, r.me)) return err(104, "对方已将你拉黑");
            if (to.switches.get(106) == 0) return err(104, "对方已关闭接听");
            if (busy(d, r.me) || busy(d, to)) return err(104, "对方正在通话中，请稍后再拨");
            Data.Call c = new Data.Call();
            c.id = d.nextId++;
            c.from = r.me.id;
            c.to = to.id;
            c.type = r.s("type").equals("2") ? 2 : 1;
            boolean toPays = to.sex != null && to.sex == 1 && !(r.me.sex != null && r.me.sex == 1);
            Data.User payer = toPays ? to : r.me, earner = toPays ? r.me : to;
            c.payer = payer.id;
            c.earner = earner.id;
            c.price = c.type == 1 ? earner.videoPrice : earner.audioPrice;
            if (payer == r.me && payer.balance < c.price) return d.noMoney();
            c.fromToken = BackendServer.newToken();
            c.toToken = BackendServer.newToken();
            d.calls.put(c.id, c);
            tell(s, c, "");
            return ok(m("id", String.valueOf(c.id), "token", c.fromToken, "price", String.valueOf(c.price)));
        });

        // state "1" answer and "-1" refuse (callee), "3" cancel (caller).
        s.on("v1/business/replyCall", r -> {
            Data.Call c = d.calls.get(r.l("orderId"));
            String state = r.s("state");
            if (c == null || c.state != 0) return err(104, "通话已结束");
            if (c.to != r.me.id && !state.equals("3") || c.from != r.me.id && state.equals("3")) return err(104, "无权操作该通话");
            if (state.equals("1")) {
                if (d.users.get(c.payer).balance < c.price) return d.noMoney();
                c.state = 1;
                c.start = System.currentTimeMillis();
                tell(s, c, "");
            } else if (state.equals("-1") || state.equals("3")) {
                c.state = Integer.parseInt(state);
                tell(s, c, state.equals("3") ? "已取消" : "对方已拒绝");
            } else {
                return err(1002, "参数值错误");
            }
            return ok(null);
        });

        s.on("v1/business/finishCall", r -> {
            Data.Call c = d.calls.get(r.l("orderId"));
            if (c == null || c.state != 1 || c.from != r.me.id && c.to != r.me.id) return err(104, "通话已结束");
            end(s, c, 5);
            return ok(null);
        });

        s.on("v1/business/operateCamera", r -> {
            Data.User to = d.live(r.l("toUid"));
            for (Data.Call c : d.calls.values()) {
                if (to != null && c.state == 1 && (c.from == r.me.id && c.to == to.id || c.to == r.me.id && c.from == to.id)) {
                    s.notice(to, r.me, m("code", 6002, "fromUid", String.valueOf(r.me.id), "toUid", String.valueOf(to.id),
                            "state", r.i("state", 1), "orderId", c.id));
                    return ok(null);
                }
            }
            return err(104, "当前没有通话");
        });
    }

    /**
     * Bills the talking calls as time goes on (run before each request): a payer who can't pay the
     * minute under way ends the call (state 4); when the next can't be paid both sides are told once
     * a minute (IM 6005, with the recharge products and the seconds left).
     */
    static void bill(BackendServer s) {
        Data d = s.data;
        for (Data.Call c : d.calls.values()) {
            if (c.state != 1) continue;
            long seconds = (System.currentTimeMillis() - c.start) / 1000;
            Data.User payer = d.users.get(c.payer);
            if (payer.balance < (seconds / 60 + 1) * c.price) {
                end(s, c, 4);
            } else if (payer.balance < (seconds / 60 + 2) * c.price && c.warned <= seconds / 60) {
                c.warned = seconds / 60 + 1;
                Map<String, Object> body = m("code", 6005, "data", d.products(), "duration", String.valueOf(60 - seconds % 60));
                s.notice(payer, payer, body);
                s.notice(d.users.get(c.earner), payer, body);
            }
        }
    }

    /** Ends a talking call: the payer pays each started minute, as far as the balance goes. */
    static void end(BackendServer s, Data.Call c, int state) {
        Data d = s.data;
        long seconds = (System.currentTimeMillis() - c.start) / 1000;
        Data.User payer = d.users.get(c.payer);
        c.consume = Math.min(payer.balance, (seconds / 60 + 1) * c.price);
        if (c.consume > 0) d.pay(payer, d.users.get(c.earner), c.consume, (c.type == 1 ? "视频通话" : "语音通话"));
        c.state = state;
        tell(s, c, String.format("通话时长 %02d:%02d", seconds / 60, seconds % 60));
    }

    static boolean busy(Data d, Data.User u) {
        for (Data.Call c : d.calls.values()) if ((c.from == u.id || c.to == u.id) && (c.state == 0 || c.state == 1)) return true;
        return false;
    }

    /** Tells both sides of the call's state; an ended call also goes into their chat as a record. */
    static void tell(BackendServer s, Data.Call c, String record) {
        Data d = s.data;
        Data.User from = d.users.get(c.from), to = d.users.get(c.to);
        Data.Msg x = record.isEmpty() ? d.msg(from, to, c.type == 1 ? 6 : 5, record, 0, null)
                : d.addMsg(from, to, c.type == 1 ? 6 : 5, record, 0, null);
        Map<String, Object> body = d.chatNotice(x, c.state);
        body.putAll(m("orderId", c.id, "fromToken", c.fromToken, "toToken", c.toToken,
                "price", String.valueOf(c.price), "consume", String.valueOf(c.consume)));
        s.notice(to, from, body);
        s.notice(from, from, body);
    }
}
