/*
 * Stand-in for the cloud quick pay channel SDK that AdapterRegistry loads by name. It is a billing
 * stand-in: it takes no money and answers unpaid (cancel) unless a test's own call sets answer.
 * A result that comes back through onActivityResult ("pay_result" extra) reaches the same listener.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.unionpay.UnionPayListener;

public class CloudQuickPayAdapter implements ICloudQuickPayAdapter {

    /** "cancel" (default), "success" or "fail" */
    public static String answer = "cancel";

    private UnionPayListener listener;
    private String orderNo;

    @Override
    public void doPay(Activity activity, OrderInfo orderInfo, UnionPayListener listener) {
        this.listener = listener;
        this.orderNo = orderInfo.getPlatformOrderNo();
        deliver(answer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener != null && data != null) {
            deliver(data.getStringExtra("pay_result"));
        }
    }

    private void deliver(String result) {
        if ("success".equalsIgnoreCase(result)) {
            listener.onSuccess(orderNo);
        } else if ("fail".equalsIgnoreCase(result)) {
            listener.onError("云闪付支付失败", orderNo);
        } else {
            listener.onCancel(orderNo);
        }
    }
}
