/*
 * Base for backend replies: jsonToObject fills ret and msg, subclasses then read their own data,
 * and toJsonObject writes those two fields back.
 */
package com.lanrelor.publisher.logic;

import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台响应基类: {"ret":..,"msg":..,"data":{..}}
 */
public class IResponse {

    public int ret;

    public String msg;

    public void jsonToObject(JSONObject json) {
        // A missing or non-numeric ret becomes -1; a missing msg becomes an empty string.
        this.ret = json.optInt("ret", -1);
        this.msg = json.optString("msg");
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret).put("msg", msg);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return json;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
