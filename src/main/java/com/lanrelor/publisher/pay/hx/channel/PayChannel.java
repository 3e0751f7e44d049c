/*
 * Lists the payment channels, each with a sequential code, a payCode and a display label, and
 * builds two lookup maps from them.
 */
package com.lanrelor.publisher.pay.hx.channel;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付通道
 */
public enum PayChannel {
    DEFAULT(0, 0, "--"),
    ALI_PAY(1, 63, "支付宝"),
    WX(2, 39, "微信"),
    UNIFY_PAY_H5_WX(3, 80293, "微信"),
    JD_PAY(4, 80297, "京东"),
    UNIFY_PAY_WX(5, 80256, "微信"),
    CLOUD_QUICK_PAY(6, 80258, "云闪付"),
    DOU_YIN_PAY(7, 80276, "抖音"),
    ALI_PAY_TRADE(8, 80267, "支付宝"),
    ALI_PAY_QR_PAY(9, 64, "支付宝"),
    WX_QR_PAY(10, 80012, "微信"),
    ;
    public int code;
    public int payCode;
    // 支付渠道名称
    public String label;

    /**
     * Maps code to channel, for example 6 to CLOUD_QUICK_PAY; get returns null for a code not in
     * the table.
     */
    public static Map<Integer, PayChannel> byCode = new HashMap<>();

    static {
        for (PayChannel channel : PayChannel.values()) {
            byCode.put(channel.getCode(), channel);
        }
    }

    /**
     * Maps payCode to channel, for example 63 to ALI_PAY. All eleven payCodes differ, so no entry
     * overwrites another; a duplicate payCode would keep only the later constant.
     */
    public static Map<Integer, PayChannel> byPayCode = new HashMap<>();

    static {
        for (PayChannel channel : PayChannel.values()) {
            byPayCode.put(channel.payCode, channel);
        }
    }

    PayChannel(int code, int payCode, String label) {
        this.code = code;
        this.payCode = payCode;
        this.label = label;
    }

    public int getCode() {
        return code;
    }
}
