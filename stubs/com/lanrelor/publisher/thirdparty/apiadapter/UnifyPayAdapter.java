/*
 * Stand-in for the unified (aggregated WeChat) pay channel SDK that AdapterRegistry loads by name.
 * It is a billing stand-in: it takes no money and answers unpaid (cancel) unless a test's own call
 * sets answer.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.unionpay.UnionPayListener;

public class UnifyPayAdapter implements IUnifyPayAdapter {

    /** "cancel" (default), "success" or "fail" */
    public static String answer = "cancel";

    @Override
    public void doPay(Activity activity, OrderInfo orderInfo, UnionPayListener listener) {
        String orderNo = orderInfo.getPlatformOrderNo();
        if ("success".equals(answer)) {
            listener.onSuccess(orderNo);
        } else if ("fail".equals(answer)) {
            listener.onError("聚合支付失败", orderNo);
        } else {
            listener.onCancel(orderNo);
        }
    }
}
