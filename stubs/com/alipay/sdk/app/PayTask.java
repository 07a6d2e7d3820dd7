// Stand-in for the billing service's SDK (com.alipay.sdk), which is not here: it answers every
// payment unpaid ("6001", cancelled by the user). Only a test's own call to setPaidForTest makes it
// answer paid; it then tells the order's notify_url that the trade succeeded, as the payment
// service does, and answers "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payments are answered paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String status = "6001";
        String memo = "用户中途取消";
        if (paid) {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            Matcher m = Pattern.compile("\"out_trade_no\"\\s*:\\s*\"([^\"]+)\"").matcher(String.valueOf(order.get("biz_content")));
            if (m.find() && order.get("notify_url") != null && notify(order.get("notify_url"), m.group(1))) {
                status = "9000";
                memo = "";
            } else {
                status = "4000";
                memo = "订单支付失败";
            }
        }
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }

    private static boolean notify(String notifyUrl, String tradeNo) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, StandardCharsets.UTF_8)
                        + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            return c.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
