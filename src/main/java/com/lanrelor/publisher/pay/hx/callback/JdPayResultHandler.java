/*
 * Relays a payment outcome to the listener stored for its order, and finishes the hosting activity
 * after each callback. Each method looks up the pay record by platform order number, forwards
 * cancel, error or success to its current pay listener if a record exists, then calls finish on
 * the activity.
 */
package com.lanrelor.publisher.pay.hx.callback;

import android.app.Activity;

import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.listener.jd.JdPayListener;
import com.lanrelor.publisher.utils.PublishLog;

public final class JdPayResultHandler implements JdPayListener {

    /**
     * Activity closed after every result; supplied at construction.
     */
    public final Activity activity;

    public JdPayResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(String platformOrderNo) {
        GaiaPayInfoHelper.PayInfo info = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (info != null) {
            info.getCurrentPayListener().onCancel();
        }
        // Runs even when no pay info was found, so every result closes the activity.
        activity.finish();
    }

    @Override
    public void onError(String msg, String platformOrderNo) {
        // The log records only the order number; the message goes to the listener.
        PublishLog.error(String.format("[PublishPayActivity->jdPay onError, platformOrderNo-%s]", platformOrderNo));
        GaiaPayInfoHelper.PayInfo info = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (info != null) {
            info.getCurrentPayListener().onError(msg);
        }
        activity.finish();
    }

    @Override
    public void onSuccess(String platformOrderNo) {
        GaiaPayInfoHelper.PayInfo info = GaiaPayInfoHelper.getAndResetPayInfo(platformOrderNo);
        if (info != null) {
            info.getCurrentPayListener().onSuccess();
        }
        activity.finish();
    }
}
