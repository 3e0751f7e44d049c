/*
 * Request message, tagged with message type 292 through its annotation, that carries one
 * application order number for an order query. The same value goes into the map used for signing
 * and into the JSON body built by the parent FuncMsg.
 */
package com.lanrelor.publisher.pay.hx.message;

import com.lanrelor.publisher.core.annotation.FuncMsgType;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 前端发往后台的订单查询 message类
 *
 */
@FuncMsgType(msgType = 292)
public class AppOrderQueryMsg extends FuncMsg {
    public String appOrderNo;

    public AppOrderQueryMsg(String appOrderNo) {
        this.appOrderNo = appOrderNo;
    }


    @Override
    public Map<String, Object> getSignParams() {

        // TreeMap keeps the keys sorted, which gives signing a stable parameter order.
        Map<String, Object> map = new TreeMap<>();
        map.put("appOrderNo", this.appOrderNo);

        return map;
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject data = super.toJsonObject();
        try {
            data.put("appOrderNo", this.appOrderNo);
        } catch (JSONException e) {
            // On a JSON error the stack trace is logged and the parent's object is returned
            // without the order number.
            PublishLog.printStackTrace(e);
        }
        return data;
    }

}
