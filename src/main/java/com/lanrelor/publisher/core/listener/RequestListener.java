package com.lanrelor.publisher.core.listener;

import com.lanrelor.publisher.logic.IResponse;

/**
 * 后台请求结果, onFinish 先于 onSuccess / onFail 调用
 */
public interface RequestListener {

    void onSuccess(IResponse response);

    void onFail(int code, String msg);

    void onFinish();
}
