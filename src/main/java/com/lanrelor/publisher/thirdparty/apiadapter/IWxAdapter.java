/*
 * Contract with a support check and a payment call that needs no activity.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.wx.WxPayListener;

public interface IWxAdapter {

    boolean checkSupportPay();

    void doPay(OrderInfo orderInfo, WxPayListener listener);
}
