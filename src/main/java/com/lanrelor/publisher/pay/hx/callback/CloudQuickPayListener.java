/*
 * Forwards UnionPay cloud quick-pay results to the pay listener registered for the order number
 * and then finishes the activity it was given. The activity is finished after each outcome,
 * whether or not the lookup found an entry for the order.
 */
package com.lanrelor.publisher.pay.hx.callback;

import android.app.Activity;

import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.listener.unionpay.UnionPayListener;
import com.lanrelor.publisher.utils.PublishLog;

public final class CloudQuickPayListener implements UnionPayListener {
    public final Activity activity;

    public CloudQuickPayListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String platformOrderNo)
    {
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            payInfo.getCurrentPayListener().onSuccess();
        }
        activity.finish();
    }

    @Override
    public void onCancel(String platformOrderNo)
    {
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            payInfo.getCurrentPayListener().onCancel();
        }
        activity.finish();
    }

    @Override
    public void onError(String errorMsg, String platformOrderNo)
    {
        // The error is logged before the lookup, so it is recorded even when no pay info matches
        // the order number.
        PublishLog.error(String.format("[PublishPayActivity->cloudQuickPay onError, errorMsg-%s, platformOrderNo-%s]",
                errorMsg, platformOrderNo));
        GaiaPayInfoHelper.PayInfo payInfo = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (payInfo != null) {
            payInfo.getCurrentPayListener().onError(errorMsg);
        }
        activity.finish();
    }
}
