/*
 * Result contract for RequestHelper; JsonCallback adds nothing, so subclasses still implement both
 * methods.
 */
package com.lanrelor.publisher.core.helper.http;

/**
 * 请求结果回调, 在主线程调用
 */
public interface HttpCallback {

    void onResponse(Object response);

    void onFailure(int errorCode, String errorMessage);

    /**
     * 响应体按 JSONObject 解析
     */
    abstract class JsonCallback implements HttpCallback {
    }
}
