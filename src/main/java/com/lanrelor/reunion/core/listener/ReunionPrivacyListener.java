package com.lanrelor.reunion.core.listener;

/**
 * 渠道协议结果
 */
public interface ReunionPrivacyListener {

    void onAgree();

    void onRefuse();
}
