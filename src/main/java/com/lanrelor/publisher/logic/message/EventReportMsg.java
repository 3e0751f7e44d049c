/*
 * Carries one reported event, made of a name, a time and a property object, and turns it into a
 * sorted sign map and a JSON body.
 */
package com.lanrelor.publisher.logic.message;

import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 前端发往后台的事件上报 message类, properties 不参与签名
 *
 */
@FuncMsgType(msgType = 301)
public class EventReportMsg extends FuncMsg {
    public String eventName;
    public long eventTime;
    public JSONObject properties;

    public EventReportMsg(String eventName, long eventTime, JSONObject properties) {
        this.eventName = eventName;
        this.eventTime = eventTime;
        this.properties = properties;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // The TreeMap keeps keys sorted, so eventName comes before eventTime whatever the
        // insertion order.
        Map<String, Object> map = new TreeMap<>();
        map.put("eventName", this.eventName);
        map.put("eventTime", this.eventTime);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject data = super.toJsonObject();
        try {
            data.put("eventName", this.eventName);
            data.put("eventTime", this.eventTime);
            // Android's JSONObject.put removes the key when the value is null, so a null name or
            // properties object is simply absent from the body.
            data.put("properties", this.properties);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return data;
    }
}
