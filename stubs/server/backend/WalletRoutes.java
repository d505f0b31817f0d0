/*
 * Backend stand-in, money routes: gift catalogue and gift sending (v1/room/getGiftList,
 * v1/reward/), recharge products and pay orders (v1/pay/..., stored unpaid; an Alipay order is paid
 * when the payment service calls its notify_url back, as the Alipay stand-in does when a test sets it
 * paid), wallet, flows, charm-to-coin exchange, withdrawals (v1/wallet/...) and the sign-in
 * rewards (v1/user/signIn/getInfo).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.err;
import static backend.BackendServer.m;
import static backend.BackendServer.ok;
import static backend.BackendServer.reply;

class WalletRoutes {

    static void register(BackendServer s) {
        Data d = s.data;

        s.on("v1/room/getGiftList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object[] g : Data.GIFTS) {
                list.add(m("giftId", String.valueOf(g[0]), "title", g[1], "iconUrl", d.giftIcons.get(g[0]), "price", String.valueOf(g[2]), "count", 1));
            }
            return ok(m("balance", String.valueOf(r.me.balance), "list", list));
        });

        s.on("v1/reward", r -> gift(s, r.me, d.live(r.l("toUid")), r.s("giftId"), Math.max(1, r.i("number", 1))));

        s.on("v1/pay/rechargeList", r -> ok(d.products()));

        s.on("v1/pay/buildAliPayOrder", r -> {
            Map<String, Object> order = order(d, r);
            if (order == null) return err(104, "充值金额错误");
            return ok("out_trade_no=" + order.get("orderNo") + "&total_amount=" + order.get("money") + "&subject=" + order.get("amount") + "金币"
                    + "&notify_url=" + java.net.URLEncoder.encode(s.baseUrl() + "/v1/pay/aliNotify", java.nio.charset.StandardCharsets.UTF_8));
        });

        // The payment service's asynchronous notice: a paid order credits its coins once.
        s.onUnsigned("v1/pay/aliNotify", r -> {
            for (Map<String, Object> o : d.orders) {
                if (!o.get("orderNo").equals(r.s("out_trade_no"))) continue;
                if ("TRADE_SUCCESS".equals(r.s("trade_status")) && !(Boolean) o.get("paid")) {
                    o.put("paid", true);
                    Data.User u = d.users.get((Long) o.get("uid"));
                    u.balance += (Integer) o.get("amount");
                    d.flow(u, 2, (Integer) o.get("amount"), "金币", "充值" + o.get("money") + "元");
                }
                return ok(null);
            }
            return err(104, "订单不存在");
        });

        s.on("v1/pay/buildWxPayOrder", r -> {
            Map<String, Object> order = order(d, r);
            if (order == null) return err(104, "充值金额错误");
            Map<String, String> req = new java.util.TreeMap<>();
            req.put("appid", Data.WX_APP_ID);
            req.put("partnerid", Data.WX_PARTNER_ID);
            req.put("prepayid", "wx" + order.get("orderNo"));
            req.put("package", "Sign=WXPay");
            req.put("noncestr", BackendServer.newToken());
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The prepay id is built here from the stub's own order number, and no request is made
            // to WeChat Pay. With real WeChat Pay app payments, the prepay id comes back from
            // WeChat Pay's unified order API.
            req.put("sign", BackendServer.sign(req).toUpperCase());
            return ok(req);
        });

        s.on("v1/wallet/getUserWallet", r -> ok(m("balance", String.valueOf(r.me.balance),
                "credit", String.valueOf(r.me.credits), "earnings", String.valueOf(r.me.earnings))));

        s.on("v1/wallet/conversionAmountList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int[] c : Data.CONVERSIONS) list.add(m("amount", c[0], "money", String.valueOf(c[1])));
            return ok(list);
        });

        // Spends `amount` charm (earnings) for the coins the conversion list gives for it.
        s.on("v1/wallet/exchange", r -> {
            for (int[] c : Data.CONVERSIONS) {
                if (c[0] != r.i("amount", -1)) continue;
                if (r.me.earnings < c[0]) return err(104, "魅力值不足");
                r.me.earnings -= c[0];
                r.me.balance += c[1];
                d.flow(r.me, 2, c[1], "金币", c[0] + "魅力兑换金币");
                return ok(m("balance", String.valueOf(r.me.balance)));
            }
            return err(104, "兑换数量错误");
        });

        // type "0" all, "1" spent, "2" recharged, "3" earned; newest first.
        s.on("v1/wallet/walletFlowwater", r -> {
            int kind = r.i("type", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Data.Flow f : d.flows) {
                if (f.uid == r.me.id && (kind == 0 || f.kind == kind)) list.add(0, m("description", f.description, "createTime", Data.time(f.time), "flowInfo", f.info));
            }
            return ok(m("result", BackendServer.page(list, r, 10)));
        });

        // 202: no withdrawal account yet; data is the page where one is bound.
        s.on("v1/wallet/getWithdrawInfo", r -> {
            if (r.me.withdrawAccount == null) return reply(202, "", d.bindCardPage);
            return ok(m("id", String.valueOf(r.me.id), "usableEarnings", String.valueOf(r.me.earnings),
                    "account", r.me.withdrawAccount, "realName", r.me.withdrawName, "branch", r.me.withdrawBranch));
        });

        s.on("v1/wallet/bindCard", r -> {
            if (r.s("account").isEmpty() || r.s("realName").isEmpty()) return err(1001, "请完善提现账户信息");
            r.me.withdrawAccount = r.s("account");
            r.me.withdrawName = r.s("realName");
            r.me.withdrawBranch = r.s("branch");
            return ok(null);
        });

        s.on("v1/wallet/applyWithdraw", r -> {
            int amount = r.i("amount", 0);
            if (r.me.withdrawAccount == null || r.l("accountId") != r.me.id) return err(104, "提现账户错误");
            if (amount <= 0 || amount > r.me.earnings) return err(104, "可提现收益不足");
            r.me.earnings -= amount;
            d.flow(r.me, 1, amount, "魅力", "提现");
            d.withdrawals.add(m("uid", r.me.id, "createDate", Data.time(System.currentTimeMillis()),
                    "money", String.valueOf(amount), "state", 0));
            return ok(null);
        });

        s.on("v1/wallet/withdrawList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> w : d.withdrawals) {
                if (w.get("uid").equals(r.me.id) && ((String) w.get("createDate")).startsWith(r.s("date"))) {
                    list.add(0, m("createDate", w.get("createDate"), "money", w.get("money"), "state", w.get("state")));
                }
            }
            return ok(list);
        });

        // The first call of a day signs the user in: the reward of the day in the 7-day round is paid
        // in coins; later calls that day answer 104.
        s.on("v1/user/signIn/getInfo", r -> {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            String today = day.format(new Date());
            if (today.equals(r.me.signedOn)) return err(104, "今日已签到");
            boolean inARow = day.format(new Date(System.currentTimeMillis() - 86400000L)).equals(r.me.signedOn);
            r.me.signDays = inARow ? r.me.signDays % Data.SIGN_IN.length + 1 : 1;
            r.me.signedOn = today;
            int reward = Data.SIGN_IN[r.me.signDays - 1];
            r.me.balance += reward;
            d.flow(r.me, 3, reward, "金币", "第" + r.me.signDays + "天签到");
            List<Map<String, Object>> list = new ArrayList<>();
            for (int amount : Data.SIGN_IN) list.add(m("amount", String.valueOf(amount), "rewardType", "2"));
            return ok(m("list", list));
        });
    }

    /** Sends `number` of a gift: coins from sender to receiver, a gift message, IM notices to both. */
    static Map<String, Object> gift(BackendServer s, Data.User me, Data.User to, String giftId, int number) {
        Data d = s.data;
        if (to == null || to == me) return err(104, "用户不存在");
        for (Object[] g : Data.GIFTS) {
            if (!String.valueOf(g[0]).equals(giftId)) continue;
            long cost = (Integer) g[2] * (long) number;
            if (me.balance < cost) return d.noMoney();
            d.pay(me, to, cost, "赠送" + g[1] + "x" + number);
            Data.Msg x = d.addMsg(me, to, 0, (String) g[1], number, giftId);
            Map<String, Object> body = d.chatNotice(x, 0);
            s.notice(to, me, body);
            s.notice(me, me, body);
            return ok(m("balance", String.valueOf(me.balance)));
        }
        return err(4000, "礼物不存在");
    }

    /** Stores an unpaid order for the recharge product of this price, or null. */
    static Map<String, Object> order(Data d, BackendServer.Req r) {
        for (Map<String, Object> p : d.products()) {
            if (!p.get("money").equals(r.s("amount"))) continue;
            Map<String, Object> order = m("orderNo", String.valueOf(d.nextId++), "uid", r.me.id, "money", p.get("money"),
                    "amount", p.get("amount"), "paid", false);
            d.orders.add(order);
            return order;
        }
        return null;
    }
}
