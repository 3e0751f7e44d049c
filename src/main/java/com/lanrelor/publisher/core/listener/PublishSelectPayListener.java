/*
 * Three outcomes: confirm with a payCode, cancel, or failure with a message.
 */
package com.lanrelor.publisher.core.listener;

/**
 * 支付方式选择结果
 */
public interface PublishSelectPayListener {

    void onConfirm(int payCode);

    void onCancel();

    void onFailed(String msg);
}
