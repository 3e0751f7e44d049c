/*
 * Stand-in for the Alipay channel SDK that AdapterRegistry loads by name. It is a billing
 * stand-in: it takes no money and answers unpaid (cancel) unless a test's own call sets answer.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.alipay.PublishAliPayPayListener;

public class AliPayAdapter implements IAliPayAdapter {

    /** "cancel" (default), "success", "dealing" or "fail" */
    public static String answer = "cancel";

    @Override
    public void doAliPay(Activity activity, OrderInfo orderInfo, PublishAliPayPayListener listener) {
        String orderNo = orderInfo.getPlatformOrderNo();
        if ("success".equals(answer)) {
            listener.onSuccess(orderNo);
        } else if ("dealing".equals(answer)) {
            listener.onDealing(orderNo);
        } else if ("fail".equals(answer)) {
            listener.onError(4000, "支付宝支付失败", orderNo);
        } else {
            listener.onCancel(orderNo);
        }
    }
}
