/*
 * Parses the map an Alipay auth call returns. It keeps resultStatus and result, and scans result's
 * '&'-separated key=value pairs for result_code. A null map or a null result leaves the missing
 * fields null.
 */
package com.weldalia.maxlinkparents.pojo;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus, and result_code read from the result's '&'-separated key=value pairs.
 */
public class AliAuthResult {

    private String resultStatus;
    private String result;
    private String resultCode;

    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            int index = pair.indexOf("=");
            // index > 0 skips pairs with no '=' or an empty key, and a later result_code
            // overwrites an earlier one; e.g. "success=true&result_code=200" gives 200.
            if (index > 0 && "result_code".equals(pair.substring(0, index))) {
                String value = pair.substring(index + 1);
                // The value may come quoted, e.g. result_code="200".
                if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                resultCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    // "200" means authorized.
    public String getResultCode() {
        return resultCode;
    }
}
