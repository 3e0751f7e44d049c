package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

/**
 * 游戏的支付结果监听
 */
public interface ReunionPayListener {

    void onSuccess();

    // 支付处理中
    void onDealing();

    void onError(String message);

    void onCancel();

    void onAddictLimit(AddictLimitType type);
}
