/*
 * Alipay results keyed by platform order number; onDealing is a fourth outcome, and onError adds a
 * numeric code.
 */
package com.lanrelor.publisher.core.listener.alipay;

public interface PublishAliPayPayListener {

    void onSuccess(String platformOrderNo);

    void onCancel(String platformOrderNo);

    void onDealing(String platformOrderNo);

    void onError(int errorCode, String errorMsg, String platformOrderNo);
}
