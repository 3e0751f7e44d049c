package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

/**
 * 补单: 已支付但游戏未收到结果的订单, JSON 含 platformOrderNo
 */
public interface ReunionOrderListener {

    void onReplaceOrder(String orderId, JSONObject jsonObject);
}
