/*
 * Forwards a payment outcome to the listener stored for its order. Each callback looks up the pay
 * record by platform order number and, when one exists, relays cancel, error or success to that
 * record's current pay listener; with no record, the result is dropped.
 */
package com.lanrelor.publisher.pay.hx.callback;

import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.listener.douyin.DyPayListener;
import com.lanrelor.publisher.utils.PublishLog;

public final class DyPayResultHandler implements DyPayListener {

    @Override
    public void onCancel(String platformOrderNo) {
        GaiaPayInfoHelper.PayInfo info = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (info != null) {
            info.getCurrentPayListener().onCancel();
        }
    }

    @Override
    public void onError(int code, String msg, String platformOrderNo) {
        // Only the message reaches the listener; the numeric code is neither forwarded nor logged.
        PublishLog.error(String.format("[PublishPayActivity->dyPay onError, platformOrderNo-%s]", platformOrderNo));
        GaiaPayInfoHelper.PayInfo info = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (info != null) {
            info.getCurrentPayListener().onError(msg);
        }
    }

    @Override
    public void onSuccess(String platformOrderNo) {
        GaiaPayInfoHelper.PayInfo info = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (info != null) {
            info.getCurrentPayListener().onSuccess();
        }
    }
}
