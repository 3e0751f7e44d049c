/*
 * Pay results per platform order number; onError carries only a message.
 */
package com.lanrelor.publisher.core.listener.jd;

public interface JdPayListener {

    void onSuccess(String platformOrderNo);

    void onCancel(String platformOrderNo);

    void onError(String msg, String platformOrderNo);
}
