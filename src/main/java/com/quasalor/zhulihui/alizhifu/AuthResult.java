package com.quasalor.zhulihui.alizhifu;

import java.util.Map;

/**
 * The map an Alipay authorisation returns: resultStatus, and in result the pairs "result_code=..."
 * and "auth_code=..." joined with "&" (values in quotes when removeBrackets asks to strip them).
 */
public class AuthResult {
    private final String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        String result = rawResult == null ? null : rawResult.get("result");
        if (result == null)
            return;
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0)
                continue;
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1)
                value = value.substring(1, value.length() - 1);
            if (pair.startsWith("result_code="))
                resultCode = value;
            else if (pair.startsWith("auth_code="))
                authCode = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
