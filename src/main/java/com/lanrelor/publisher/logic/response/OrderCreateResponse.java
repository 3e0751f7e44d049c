/*
 * Parses an order creation reply into the platform and app order numbers, pay channel, channel
 * data and amount, then copies them into an OrderInfo.
 */
package com.lanrelor.publisher.logic.response;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 下单的响应, infullType 为支付通道的 payCode, infullData 为该通道的支付数据
 *
 */
public class OrderCreateResponse extends IResponse {

    public String platformOrderNo;

    public String appOrderNo;

    public int infullType;

    public String infullData;

    public int amount;


    @Override
    public void jsonToObject(JSONObject json) {
        if (json == null) return;

        super.jsonToObject(json);
        try {
            // Without a data object, getJSONObject throws; the catch logs it and the order fields
            // keep their defaults, null strings and zero ints.
            JSONObject dataObj = json.getJSONObject("data");
            this.platformOrderNo = dataObj.optString("platformOrderNo");
            this.appOrderNo = dataObj.optString("appOrderNo");
            this.infullType = dataObj.optInt("infullType");
            this.infullData = dataObj.optString("infullData");
            // optInt yields 0 for a missing amount or infullType, and optString gives an empty
            // string for missing text.
            this.amount = dataObj.optInt("amount");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }


    public OrderInfo toOrderInfo() {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setPlatformOrderNo(this.platformOrderNo);
        orderInfo.setAppOrderNo(this.appOrderNo);
        orderInfo.setInfullType(this.infullType);
        orderInfo.setInfullData(this.infullData);
        orderInfo.setAmount(this.amount);
        return orderInfo;
    }
}
