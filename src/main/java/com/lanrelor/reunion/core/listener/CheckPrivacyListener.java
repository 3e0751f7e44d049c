/*
 * Three outcomes of the privacy check: earlier agreement, agreement now, or refusal.
 */
package com.lanrelor.reunion.core.listener;

/**
 * SDK 隐私协议检查结果
 */
public interface CheckPrivacyListener {

    // 之前已同意
    void hasAgreed();

    void onAgree();

    void onRefuse();
}
