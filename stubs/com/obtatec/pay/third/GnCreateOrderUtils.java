package com.obtatec.pay.third;

import android.content.Context;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the pay platform's order-server client (outside code, not rebuilt): the order is
 * computed from its input instead of being sent. Status "200010000" means created, "200010001" that
 * a field was missing.
 */
public class GnCreateOrderUtils {
    private static final String CREATED = "200010000";
    private static final String REFUSED = "200010001";

    private GnCreateOrderUtils() {
    }

    /** The time an order is submitted, as yyyyMMddHHmmss. */
    public static String getSubmitTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** A log prefix naming the calling thread. */
    public static String getThreadName() {
        return "[" + Thread.currentThread().getName() + "] ";
    }

    /**
     * Creates the order for trade-data payment. Returns JSON: status "200010000" with the order's
     * fields when all are given, otherwise the refusal status and a description naming the missing
     * field. The private key signs the real request, so it is checked but not echoed.
     */
    public static String getOrderForStandaloneByTradeData(Context context, String privateKey, String apiKey,
            String outOrderNo, String subject, String totalFee, String dealPrice, String submitTime,
            String channel) {
        Map<String, String> order = new LinkedHashMap<String, String>();
        order.put("api_key", apiKey);
        order.put("out_order_no", outOrderNo);
        order.put("subject", subject);
        order.put("total_fee", totalFee);
        order.put("deal_price", dealPrice);
        order.put("submit_time", submitTime);
        order.put("channel", channel);
        order.put("private_key", privateKey);
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> field : order.entrySet()) {
            if (field.getValue() == null || field.getValue().isEmpty()) {
                result.put("status", REFUSED);
                result.put("description", "order lacks " + field.getKey());
                return new JSONObject(result).toString();
            }
        }
        order.remove("private_key");
        result.put("status", CREATED);
        result.putAll(order);
        return new JSONObject(result).toString();
    }
}
