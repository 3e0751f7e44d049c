/*
 * HTTP JSON callback that turns a server reply into a typed response and reports it to the
 * RequestListener inside a ListenerHolder. onResponse looks up the response class for msgType in
 * ResponseTypeRegistry and parses the reply. It then calls onFinish, followed by either onSuccess
 * or onFail. Both paths update the per-server failure count in SDKConfig: any reply resets it, and
 * a transport failure adds to it.
 */
package com.lanrelor.publisher.pay.hx.response;

import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.constant.ResultCode;
import com.lanrelor.publisher.core.helper.http.HttpCallback;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONObject;

/**
 * 请求回调: 异步获取response后通过回调传递给各个监听者
 *
 */
public final class PayQueryCallback extends HttpCallback.JsonCallback {

    public final int               msgType;

    public final OrderCallback holder;

    public final String            serverName;

    public PayQueryCallback(int msgType, OrderCallback holder, String serverName) {
        this.msgType = msgType;
        this.holder = holder;
        this.serverName = serverName;
    }

    @Override
    public void onResponse(Object response) {
        JSONObject responseObj = (JSONObject)response;

        IResponse respObject = null;

        // The reply is serialized and parsed again, so the response object reads from a new
        // JSONObject, not from the one passed in.
        String jsonString = responseObj.toString();
        try {
            JSONObject json = new JSONObject(jsonString);

            // An unregistered msgType leaves respObject null, and the listener then gets the
            // generic operate error.
            Class<? extends IResponse> respClass = ResponseTypeRegistry.responseTypes.get(msgType);
            if (respClass != null) {
                // newInstance needs a public no-argument constructor. Any reflection or parse
                // exception is logged and also leaves respObject null.
                IResponse parsed = respClass.newInstance();
                parsed.jsonToObject(json); //parse json str to respObj
                respObject = parsed;
            }
        }
        catch (Exception e) {
            PublishLog.printStackTrace(e);
        }

        ListenerHolder listenerHolder = (ListenerHolder) holder;
        RequestListener listener = listenerHolder.listener;

        int failCode;
        String failMessage;

        if (listener != null) listener.onFinish();

        if (listener != null) {
            // Success needs both a parsed object and a ret equal to ResultCode.SUCCESS; a parsed
            // reply with any other ret goes to onFail with that ret.
            if (respObject != null && respObject.getRet() == ResultCode.SUCCESS.getCode()) {
                listener.onSuccess(respObject);
            }
            else {
                if (respObject != null) {
                    failCode = respObject.getRet();
                    failMessage = respObject.getMsg();
                    if (CommonUtil.isBlank(failMessage)) {
                        // A blank server message is replaced by the operate-error message with the
                        // code appended; for example, ret 5 gives "<operate-error message>[5]".
                        failMessage = String.format("%s[%d]", ResultCode.OPERATE_ERROR.getMessage(), respObject.getRet());
                    }
                }
                else {
                    // 后台返回的数据无法转换为响应实体
                    failCode = ResultCode.OPERATE_ERROR.getCode();
                    failMessage = ResultCode.OPERATE_ERROR.getMessage();
                }

                listener.onFail(failCode, failMessage);
            }
        }

        // Any reply counts as the server being reachable, so the count resets even when the
        // listener got onFail.
        SDKConfig.resetServerFailCount(this.serverName);
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        PublishLog.error(String.format("code : %d, errorMessage : %s", errorCode, errorMessage));


        // The transport code is only logged. The listener always gets the generic operate-error
        // code and message, after onFinish.
        int failCode = ResultCode.OPERATE_ERROR.getCode();
        String failMessage = ResultCode.OPERATE_ERROR.getMessage();

        ListenerHolder listenerHolder = (ListenerHolder) holder;
        if (listenerHolder.listener != null) {
            listenerHolder.listener.onFinish();
            listenerHolder.listener.onFail(failCode, failMessage);
        }

        SDKConfig.addServerFailCount(this.serverName);
    }
}
