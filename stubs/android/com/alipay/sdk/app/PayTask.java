// Stand-in for Alipay's PayTask (billing; no Alipay app or server here): every payment answers unpaid,
// resultStatus "6001" (the user cancelled). Only a test's own call to setPaidForTest may make it answer
// paid ("9000"); no main code calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paidForTest;

    public PayTask(Activity activity) {
    }

    /** TEST HOOK ONLY: lets a test make payments succeed. Never call it from main code. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paidForTest ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paidForTest ? "" : "用户中途取消");
        return result;
    }
}
