package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

/**
 * 实名认证结果, 成功时 JSON 含 adultFlag (1 为成年)
 */
public interface ReunionVerifyIdentityListener {

    void onSuccess(JSONObject jsonObject);

    void onFailed(String message);

    void onUnsupported();
}
