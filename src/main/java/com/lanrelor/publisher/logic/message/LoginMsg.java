/*
 * Login payload holding one device id, which is both the only signed field and the only JSON
 * field.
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
 * 功能 : 前端发往后台的登录 message类
 *
 */
@FuncMsgType(msgType = 101)
public class LoginMsg extends FuncMsg {
    public String deviceId;

    public LoginMsg(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public Map<String, Object> getSignParams() {
        Map<String, Object> map = new TreeMap<>();
        map.put("deviceId", this.deviceId);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject data = super.toJsonObject();
        try {
            // A null deviceId leaves the JSON key out, since put removes a key whose value is
            // null; the sign map still holds it as a null value.
            data.put("deviceId", this.deviceId);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return data;
    }
}
