/*
 * Wraps the map PayTask.payV2 returns, copying resultStatus and result without parsing them; a
 * null map leaves both fields null.
 */
package com.weldalia.maxlinkparents.pojo;

import java.util.Map;

/**
 * 支付宝支付结果：the map PayTask.payV2 answers with.
 */
public class AliPayResult {

    private String resultStatus;
    private String result;

    public AliPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    // "9000" means paid.
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
