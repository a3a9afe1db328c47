// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served by any registry here): with
// no Alipay app and no payment service, every order answers "cancelled by the user" (6001), so the
// app's own unpaid path runs. Call off the main thread, like the real one.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    static final String CANCELLED = "6001";
    static final String MEMO = "用户取消";

    public PayTask(Activity activity) {
    }

    /** The result as the SDK's text: resultStatus={..};memo={..};result={..} */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + CANCELLED + "};memo={" + MEMO + "};result={}";
    }

    /** The result as a map with keys resultStatus, memo, result. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", CANCELLED);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
