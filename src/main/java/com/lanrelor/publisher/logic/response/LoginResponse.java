/*
 * Parses a login reply: ret and msg come from the base class, then the credentials, auth code,
 * adult flag and paid order list come from the data object.
 */
package com.lanrelor.publisher.logic.response;

import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能 : 登录的响应, paidOrders 为已支付未发货的平台订单号
 *
 */
public class LoginResponse extends IResponse {

    public String openId;

    public String openToken;

    public String authCode;

    // 1 为成年
    public int adultFlag;

    public List<String> paidOrders = new ArrayList<>();


    @Override
    public void jsonToObject(JSONObject json) {
        if (json == null) return;

        super.jsonToObject(json);
        try {
            // A missing or non-object data throws here; the catch logs it, leaving ret and msg set
            // and every data field at its default.
            JSONObject dataObj = json.getJSONObject("data");
            this.openId = dataObj.optString("openId");
            this.openToken = dataObj.optString("openToken");
            this.authCode = dataObj.optString("authCode");
            this.adultFlag = dataObj.optInt("adultFlag");
            JSONArray orders = dataObj.optJSONArray("paidOrders");
            if (orders != null) {
                // Entries are appended, so a second parse of the same object doubles the list.
                for (int i = 0; i < orders.length(); i++) {
                    this.paidOrders.add(orders.optString(i));
                }
            }
        } catch (JSONException e) {
            PublishLog.printStackTrace(e);
        }
    }
}
