/*
 * Pay results per platform order number, implemented by UnifyPayResultHandler; onError has no
 * code.
 */
package com.lanrelor.publisher.core.listener.unionpay;

public interface UnionPayListener {

    void onSuccess(String platformOrderNo);

    void onCancel(String platformOrderNo);

    void onError(String errorMsg, String platformOrderNo);
}
