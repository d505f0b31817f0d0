/*
 * Backend stand-in, account routes (v1/user/...): SMS codes, login by token / SMS / WeChat,
 * phone binding, logout and account cancel.
 */
package backend;

import java.util.Map;

import static backend.BackendServer.err;
import static backend.BackendServer.m;
import static backend.BackendServer.ok;
import static backend.BackendServer.reply;

class AuthRoutes {

    static void register(BackendServer s) {
        Data d = s.data;
        BackendServer.Route sendCode = r -> {
            String mobile = r.s("mobile");
            if (!mobile.matches("1\\d{10}")) return err(2003, "电话号码格式不正确");
            s.smsCodes.put(mobile, String.format("%06d", BackendServer.RANDOM.nextInt(1000000)));
            return ok(null);
        };
        s.onOpen("v1/user/loginCode", sendCode);
        s.onOpen("v1/user/bindPhoneCode", sendCode);

        s.onOpen("v1/user/bindMobile", r -> {
            if (!codeMatches(s, r)) return err(2006, "验证码错误,请检查后重试");
            Data.User u = d.byMobile(r.s("mobile"));
            if (u != null && u.uniqueid != null) return err(2010, "该手机号已绑定");
            return ok(null);
        });

        s.onOpen("v1/user/login", r -> {
            Data.User u;
            switch (r.s("loginChannel")) {
                case "0":
                    u = d.live(r.l("userId"));
                    if (u == null) return err(104, "账号不存在");
                    if (r.s("token").isEmpty()) return err(103, "请先登录");
                    if (u.token == null || !u.token.equals(r.s("token"))) return err(105, "登陆已过期,请重新登陆");
                    return login(u);
                case "1":
                    if (!codeMatches(s, r)) return err(2006, "验证码错误,请检查后重试");
                    s.smsCodes.remove(r.s("mobile"));
                    u = d.byMobile(r.s("mobile"));
                    break;
                case "3":
                    String uniqueid = r.s("uniqueid");
                    if (uniqueid.isEmpty()) return err(1001, "参数缺失");
                    if (r.s("mobile").isEmpty()) {
                        u = null;
                        for (Data.User x : d.users.values()) if (!x.cancelled && uniqueid.equals(x.uniqueid)) u = x;
                        if (u == null) return err(115, "请先绑定手机号");
                        break;
                    }
                    if (!codeMatches(s, r)) return err(2006, "验证码错误,请检查后重试");
                    s.smsCodes.remove(r.s("mobile"));
                    u = d.byMobile(r.s("mobile"));
                    if (u != null && u.uniqueid != null && !u.uniqueid.equals(uniqueid)) return err(2010, "该手机号已绑定");
                    if (u == null) u = d.newUser(r.s("mobile"));
                    u.uniqueid = uniqueid;
                    u.thirdNickname = r.s("thirdNickname");
                    break;
                default:
                    return err(1002, "参数值错误");
            }
            if (u == null) u = d.newUser(r.s("mobile"));
            u.token = BackendServer.newToken();
            return login(u);
        });

        s.on("v1/user/loginout", r -> {
            r.me.online = false;
            r.me.token = null;
            return ok(null);
        });

        s.on("v1/user/accountCancel", r -> {
            r.me.cancelled = true;
            r.me.online = false;
            r.me.token = null;
            return ok(null);
        });
    }

    private static boolean codeMatches(BackendServer s, BackendServer.Req r) {
        String code = s.smsCodes.get(r.s("mobile"));
        return code != null && code.equals(r.s("validateCode"));
    }

    /** The login reply: the user object, under the code of the sign-up step still open. */
    private static Map<String, Object> login(Data.User u) {
        u.online = true;
        int code = Data.profileCode(u);
        String message = code == 111 ? "请完善个人资料" : code == 112 ? "请选择个人标签"
                : code == 114 ? "请进行实名认证" : code == 113 ? "请进行视频认证" : "";
        return reply(code, message, m("id", String.valueOf(u.id), "nuid", u.nuid, "loginToken", u.token,
                "mobile", u.mobile, "nickname", u.nickname, "headImage", u.headImage, "sex", u.sex, "age", Data.age(u)));
    }
}
