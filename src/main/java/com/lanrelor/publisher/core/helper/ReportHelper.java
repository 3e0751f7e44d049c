/*
 * Sends analytics events to the backend through RequestSender without waiting for them. Success is
 * logged at debug level and failure as a warning with its code and message, and nothing is passed
 * back to the caller.
 */
package com.lanrelor.publisher.core.helper;

import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestSender;
import com.lanrelor.publisher.logic.message.EventReportMsg;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件上报: 每个事件作为一条 EventReportMsg (301) 发往后台
 */
public final class ReportHelper {

    public static void reportEvent(final String eventName, long eventTime, JSONObject fields) {
        RequestSender.send(new EventReportMsg(eventName, eventTime, fields), new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                PublishLog.debug("report event " + eventName + " success");
            }

            @Override
            public void onFail(int code, String msg) {
                PublishLog.warn(String.format("report event %s fail, code : %d, msg : %s", eventName, code, msg));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public static void reportInfullConfirm(int payCode) {
        JSONObject fields = new JSONObject();
        try {
            // A failed put is only logged, and the event is still sent, possibly without payCode.
            fields.put("payCode", payCode);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        // The event is stamped at the moment of reporting, in milliseconds since the epoch.
        reportEvent("InfullConfirm", System.currentTimeMillis(), fields);
    }
}
