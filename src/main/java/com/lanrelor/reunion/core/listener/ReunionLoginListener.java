package com.lanrelor.reunion.core.listener;

import com.lanrelor.reunion.core.constant.AddictLimitType;

import org.json.JSONObject;

/**
 * 登录结果, 成功时 JSON 含 openId, authCode, adultFlag
 */
public interface ReunionLoginListener {

    void onSuccess(JSONObject jsonObject);

    void onFailed(int errorCode, String message);

    void onAddictLimit(AddictLimitType addictLimitType);
}
