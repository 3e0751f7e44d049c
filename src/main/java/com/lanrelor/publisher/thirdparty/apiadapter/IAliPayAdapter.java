/*
 * Contract for starting an Alipay payment for an order from an activity, with the outcome reported
 * to a listener.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.alipay.PublishAliPayPayListener;

public interface IAliPayAdapter {

    void doAliPay(Activity activity, OrderInfo orderInfo, PublishAliPayPayListener listener);
}
