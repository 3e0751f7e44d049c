/*
 * Contract for a payment that takes an app key along with the order and listener, plus an
 * onActivityResult hook that the host forwards results to.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.jd.JdPayListener;

public interface IJdPayAdapter {

    void doPay(Activity activity, String appKey, OrderInfo orderInfo, JdPayListener listener);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
