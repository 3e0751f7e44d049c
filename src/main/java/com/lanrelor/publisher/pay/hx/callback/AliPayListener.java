/*
 * Routes Alipay payment outcomes to the pay listener registered for the same platform order
 * number. Each callback looks the order up through GaiaPayInfoHelper.getAndResetPayInfo and, when
 * an entry comes back, forwards the outcome to its current listener; when the lookup returns null
 * the event ends there with no callback.
 */
package com.lanrelor.publisher.pay.hx.callback;

import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.listener.alipay.PublishAliPayPayListener;
import com.lanrelor.publisher.utils.PublishLog;

public final class AliPayListener implements PublishAliPayPayListener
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
    public void onDealing(String platformOrderNo) {
        // The pending state is logged at error level before it is forwarded as onDealing.
        PublishLog.error("[PublishPayActivity->aliPay onDealing]");
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            payInfo.getCurrentPayListener().onDealing();
        }
    }

    @Override
    public void onError(int errorCode, String errorMsg, String platformOrderNo) {
        PublishLog.error(String.format("[PublishPayActivity->aliPay onError, errorCode-%s, errorMsg-%s, platformOrderNo-%s]",
                errorCode, errorMsg, platformOrderNo));
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            // Only errorMsg is forwarded; errorCode appears only in the log line above.
            payInfo.getCurrentPayListener().onError(errorMsg);
        }
    }
}
