/*
 * Order creation payload: the app's order number, price, product, pay channel and extra data, each
 * placed in both the sign map and the JSON body under the same key.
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
 * 功能 : 前端发往后台的下单 message类, amount 单位为分, payCode 为支付通道
 *
 */
@FuncMsgType(msgType = 201)
public class OrderCreateMsg extends FuncMsg {
    public String appOrderNo;
    public int amount;
    public String productId;
    public String productName;
    public int payCode;
    public String extraData;

    public OrderCreateMsg(String appOrderNo, int amount, String productId, String productName, int payCode, String extraData) {
        this.appOrderNo = appOrderNo;
        this.amount = amount;
        this.productId = productId;
        this.productName = productName;
        this.payCode = payCode;
        this.extraData = extraData;
    }

    @Override
    public Map<String, Object> getSignParams() {
        // The TreeMap sorts keys, so the sign map reads amount, appOrderNo, extraData, payCode,
        // productId, productName regardless of insertion order.
        Map<String, Object> map = new TreeMap<>();
        map.put("appOrderNo", this.appOrderNo);
        map.put("amount", this.amount);
        map.put("productId", this.productId);
        map.put("productName", this.productName);
        map.put("payCode", this.payCode);
        map.put("extraData", this.extraData);
        return map;
    }

    @Override
    public JSONObject toJsonObject() {
        JSONObject data = super.toJsonObject();
        try {
            data.put("appOrderNo", this.appOrderNo);
            // amount and payCode are ints, so they are always present in the JSON, zero included.
            data.put("amount", this.amount);
            data.put("productId", this.productId);
            data.put("productName", this.productName);
            data.put("payCode", this.payCode);
            // Null strings, such as an absent extraData, are dropped from the JSON by put but kept
            // as null values in the sign map, so the two views can differ.
            data.put("extraData", this.extraData);
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return data;
    }
}
