/*
 * Routes UnionPayListener results to the pay listener registered under the platform order number,
 * and does nothing further when the lookup returns null. Unlike CloudQuickPayListener, which
 * implements the same interface, it holds no activity and finishes none.
 */
package com.lanrelor.publisher.pay.hx.callback;

import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.listener.unionpay.UnionPayListener;
import com.lanrelor.publisher.utils.PublishLog;

public final class UnifyPayResultHandler implements UnionPayListener {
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
    public void onError(String errorMsg, String platformOrderNo) {
        // The error is logged with the order number first, so a failure is recorded even when no
        // pay info is found.
        PublishLog.error(String.format("[PublishPayActivity->handleUnionWxPay onError, errorMsg-%s, platformOrderNo-%s]",
                errorMsg, platformOrderNo));
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            payInfo.getCurrentPayListener().onError(errorMsg);
        }
    }
}
