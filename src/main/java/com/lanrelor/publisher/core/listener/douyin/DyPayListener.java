/*
 * Pay results per platform order number; onError adds an int code and a message.
 */
package com.lanrelor.publisher.core.listener.douyin;

public interface DyPayListener {

    void onSuccess(String platformOrderNo);

    void onCancel(String platformOrderNo);

    void onError(int code, String msg, String platformOrderNo);
}
