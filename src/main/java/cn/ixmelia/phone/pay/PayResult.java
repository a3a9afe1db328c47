package cn.ixmelia.phone.pay;

import java.util.Map;

/**
 * Result map of an Alipay payment ("resultStatus", "result", "memo"); resultStatus 9000 means paid.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
