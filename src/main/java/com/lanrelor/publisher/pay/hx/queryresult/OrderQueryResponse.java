/*
 * Response model for the order query. jsonToObject lets the parent IResponse read its shared
 * fields and then copies ten order fields from the nested "data" object. toJsonObject writes the
 * same fields back next to the parent's output, under the same keys.
 */
package com.lanrelor.publisher.pay.hx.queryresult;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 订单查询的响应
 *
 */
public class OrderQueryResponse extends IResponse {

    public String appId;

    public String appOrderNo;

    public String centerOrderNo;

    public int orderAmount;

    public int orderStatus;

    public String productId;

    public String productName;

    public String expandData;

    public String paySuccessDate;

    public int existsFlag;


    @Override
    public void jsonToObject(JSONObject json) {
        // A null input leaves every field at its default and skips even the parent parse.
        if (json == null) return;

        super.jsonToObject(json);
        try {
            // getJSONObject throws when "data" is missing or is not an object, and then no order
            // field is set. The opt calls below never throw; a missing key gives "" for strings
            // and 0 for numbers.
            JSONObject dataObj = json.getJSONObject("data");
            this.appId = dataObj.optString("appId");
            this.appOrderNo = dataObj.optString("appOrderNo");
            this.centerOrderNo = dataObj.optString("centerOrderNo");
            this.orderAmount = dataObj.optInt("orderAmount");
            this.orderStatus = dataObj.optInt("orderStatus");
            this.productId = dataObj.optString("productId");
            this.productName = dataObj.optString("productName");
            this.expandData = dataObj.optString("expandData");
            this.paySuccessDate = dataObj.optString("paySuccessDate");
            this.existsFlag = dataObj.optInt("existsFlag");
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }


    @Override
    public JSONObject toJsonObject() {
        // The keys match the ones jsonToObject reads, so a round trip keeps the values. A null
        // String field is left out, because org.json's put removes the key when the value is null.
        JSONObject json = super.toJsonObject();
        try {

            json.put("appId", this.appId);
            json.put("appOrderNo", this.appOrderNo);
            json.put("centerOrderNo", this.centerOrderNo);
            json.put("orderAmount", this.orderAmount);
            json.put("orderStatus", this.orderStatus);
            json.put("productId", this.productId);
            json.put("productName", this.productName);
            json.put("expandData", this.expandData);
            json.put("paySuccessDate", this.paySuccessDate);
            json.put("existsFlag", this.existsFlag);

        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
        return json;
    }
}
