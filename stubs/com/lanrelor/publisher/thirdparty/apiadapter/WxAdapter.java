/*
 * Stand-in for the WeChat pay channel SDK that AdapterRegistry loads by name. It is a billing
 * stand-in: it takes no money and answers unpaid (cancel) unless a test's own call sets answer.
 * checkSupportPay asks the package manager whether WeChat is installed.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import android.content.pm.PackageManager;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.listener.wx.WxPayListener;

public class WxAdapter implements IWxAdapter {

    /** "cancel" (default), "success" or "fail" */
    public static String answer = "cancel";

    @Override
    public boolean checkSupportPay() {
        try {
            AppInfoHelper.getContext().getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void doPay(OrderInfo orderInfo, WxPayListener listener) {
        String orderNo = orderInfo.getPlatformOrderNo();
        if ("success".equals(answer)) {
            listener.onSuccess(orderNo);
        } else if ("fail".equals(answer)) {
            listener.onError(-1, "微信支付失败", orderNo);
        } else {
            listener.onCancel(orderNo);
        }
    }
}
