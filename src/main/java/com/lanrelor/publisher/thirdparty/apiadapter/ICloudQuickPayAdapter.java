/*
 * Contract for a payment started with doPay and reported through a UnionPayListener, plus an
 * onActivityResult hook that the host activity forwards its results to.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.unionpay.UnionPayListener;

public interface ICloudQuickPayAdapter {

    void doPay(Activity activity, OrderInfo orderInfo, UnionPayListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
