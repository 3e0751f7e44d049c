/*
 * Routes WeChat payment results to the pay listener kept for the platform order number; when the
 * lookup returns null the outcome goes no further.
 */
package com.lanrelor.publisher.pay.hx.callback;

import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.listener.wx.WxPayListener;
import com.lanrelor.publisher.utils.PublishLog;

public final class WxPayResultHandler implements WxPayListener
{
    @Override
    public void onSuccess(String platformOrderNo) {
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            payInfo.getCurrentPayListener().onSuccess();
        }
    }

    @Override
    public void onCancel(String platformOrderNo) {
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            payInfo.getCurrentPayListener().onCancel();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, String platformOrderNo) {
        // The log line carries only the order number; errorCode is neither logged nor forwarded,
        // and only errorMsg reaches the pay listener.
        PublishLog.error(String.format("[PublishPayActivity->wxPay onError, platformOrderNo-%s]", platformOrderNo));
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            payInfo.getCurrentPayListener().onError(errorMsg);
        }
    }
}
