// Stand-in for Alipay's PayTask: no wallet on this host, so a payment answers "cancelled by the user"
// (resultStatus 6001) at once, unless a test has set the next answer with setNextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** The answer of the next payV2 call only. */
    public static synchronized void setNextResult(Map<String, String> result) {
        nextResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        synchronized (PayTask.class) {
            if (nextResult != null) {
                answer.putAll(nextResult);
                nextResult = null;
                return answer;
            }
        }
        answer.put("resultStatus", "6001");
        answer.put("memo", "no wallet on this device");
        answer.put("result", "");
        return answer;
    }
}
