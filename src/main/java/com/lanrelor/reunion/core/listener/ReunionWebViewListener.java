package com.lanrelor.reunion.core.listener;

import org.json.JSONObject;

public interface ReunionWebViewListener {

    // 网页关闭
    void onBack(JSONObject result);

    void onSuccess();

    void onFailed(String errorMsg);
}
