/*
 * Keeps one in-flight payment, the order plus the game's pay listener, in a single static slot.
 * Payment code stores it with setPayInfo, which replaces whatever was there, and result callbacks
 * claim it with getAndResetPayInfo, which empties the slot on a match. All access is synchronized
 * on the class.
 */
package com.lanrelor.publisher.core.helper;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

/**
 * 当前订单和游戏的支付监听
 */
public class GaiaPayInfoHelper {

    public static class PayInfo {
        private final OrderInfo currentOrderInfo;
        private final ReunionPayListener currentPayListener;

        public PayInfo(OrderInfo orderInfo, ReunionPayListener payListener) {
            this.currentOrderInfo = orderInfo;
            this.currentPayListener = payListener;
        }

        public OrderInfo getCurrentOrderInfo() {
            return currentOrderInfo;
        }

        public ReunionPayListener getCurrentPayListener() {
            return currentPayListener;
        }
    }

    private static PayInfo payInfo;

    public static synchronized void setPayInfo(OrderInfo orderInfo, ReunionPayListener payListener) {
        payInfo = new PayInfo(orderInfo, payListener);
    }

    public static synchronized PayInfo getPayInfo() {
        return payInfo;
    }

    public static synchronized OrderInfo getCurrentOrderInfo() {
        return payInfo == null ? null : payInfo.getCurrentOrderInfo();
    }

    /**
     * 订单号与当前订单一致时返回并清除当前支付信息, 否则返回 null
     */
    public static synchronized PayInfo getAndResetPayInfo(String platformOrderNo) {
        // Example: with order A stored, a callback for B or for null gets null and A stays; a
        // callback for A takes it, and a second callback for A then gets null.
        if (payInfo == null || payInfo.getCurrentOrderInfo() == null || platformOrderNo == null
                || !platformOrderNo.equals(payInfo.getCurrentOrderInfo().getPlatformOrderNo())) {
            return null;
        }
        PayInfo current = payInfo;
        payInfo = null;
        return current;
    }
}
