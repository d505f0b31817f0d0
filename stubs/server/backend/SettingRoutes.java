/*
 * Backend stand-in, settings routes (v1/user/set/...): call prices, greeting, notice switches,
 * WeChat binding.
 */
package backend;

import static backend.BackendServer.err;
import static backend.BackendServer.ok;

class SettingRoutes {

    static void register(BackendServer s) {
        Data d = s.data;

        s.on("v1/user/set/setCallPrice", r -> {
            int video = r.i("videoPrice", -1), audio = r.i("audioPrice", -1);
            if (video < 0 || audio < 0) return err(1002, "请输入正确的价格");
            r.me.videoPrice = video;
            r.me.audioPrice = audio;
            r.me.switches.put(106, r.s("state").equals("1") ? 1 : 0);
            return ok(null);
        });

        s.on("v1/user/set/setGreet", r -> {
            String[] words = {r.s("wordOne"), r.s("wordTwo"), r.s("wordThree")};
            if (String.join("", words).isEmpty()) return err(1001, "打招呼内容不能为空");
            if (r.files.get("file") != null) {
                r.me.greetVoice = r.files.get("file");
                r.me.greetDuration = r.s("duration");
            }
            if (r.me.greetVoice == null) return err(1001, "打招呼语音不能为空");
            System.arraycopy(words, 0, r.me.greetWords, 0, 3);
            r.me.switches.put(105, r.s("state").equals("1") ? 1 : 0);
            return ok(null);
        });

        s.on("v1/user/set/setSwitch", r -> {
            int type = r.i("type", 0);
            if (!r.me.switches.containsKey(type)) return err(1002, "参数值错误");
            r.me.switches.put(type, r.s("state").equals("1") ? 1 : 0);
            return ok(null);
        });

        // The app always asks with type 107 and reads 101-104, so every switch is returned.
        s.on("v1/user/set/getSwitch", r -> ok(ProfileRoutes.settings(r.me)));

        s.on("v1/user/set/bindThirdparty", r -> {
            if (r.s("uniqueId").isEmpty()) return err(1001, "参数缺失");
            for (Data.User u : d.users.values()) {
                if (u != r.me && !u.cancelled && r.s("uniqueId").equals(u.uniqueid)) return err(2010, "该微信已绑定其他账号");
            }
            r.me.uniqueid = r.s("uniqueId");
            r.me.thirdNickname = r.s("thirdNickname");
            return ok(null);
        });

        s.on("v1/user/set/releaseBind", r -> {
            if (r.me.uniqueid == null || !r.me.uniqueid.equals(r.s("bindId"))) return err(104, "未绑定该账号");
            r.me.uniqueid = null;
            r.me.thirdNickname = null;
            return ok(null);
        });
    }
}
