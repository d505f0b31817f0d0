// Stand-in for Umeng analytics' MobclickAgent: events are not recorded or sent anywhere (no-ops).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onKillProcess(Context context) {
    }
}
