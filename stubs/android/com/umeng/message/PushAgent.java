// Stand-in for Umeng push's PushAgent: there is no push service here, so setting an alias does nothing
// and calls nothing back.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setAlias(String alias, String aliasType, UTrack.ICallBack callBack) {
    }
}
