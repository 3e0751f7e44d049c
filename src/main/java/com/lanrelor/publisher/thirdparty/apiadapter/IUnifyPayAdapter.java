/*
 * Contract for starting a payment for an order from an activity, reported through a
 * UnionPayListener.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.unionpay.UnionPayListener;

public interface IUnifyPayAdapter {

    void doPay(Activity activity, OrderInfo orderInfo, UnionPayListener listener);
}
