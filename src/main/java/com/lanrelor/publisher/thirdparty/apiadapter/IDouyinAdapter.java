/*
 * Contract for starting a payment for an order from an activity, reported through a DyPayListener.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.douyin.DyPayListener;

public interface IDouyinAdapter {

    void doPay(Activity activity, OrderInfo orderInfo, DyPayListener listener);
}
