/*
 * Mutable bean for an order created by the back end, with a getter and setter for each field
 * except extraInfo.
 */
package com.lanrelor.publisher.core.bean;

import org.json.JSONObject;

/**
 * 后台创建的订单, infullType 为支付通道的 payCode, amount 单位为分
 */
public class OrderInfo {
    private String platformOrderNo;
    private String appOrderNo;
    private int infullType;
    private String infullData;
    private int amount;
    /**
     * Has only a getter, and no code in this class assigns it, so it reads null unless set by
     * other means.
     */
    private JSONObject extraInfo;

    public String getPlatformOrderNo() {
        return platformOrderNo;
    }

    public void setPlatformOrderNo(String platformOrderNo) {
        this.platformOrderNo = platformOrderNo;
    }

    public String getAppOrderNo() {
        return appOrderNo;
    }

    public void setAppOrderNo(String appOrderNo) {
        this.appOrderNo = appOrderNo;
    }

    public int getInfullType() {
        return infullType;
    }

    public void setInfullType(int infullType) {
        this.infullType = infullType;
    }

    public String getInfullData() {
        return infullData;
    }

    public void setInfullData(String infullData) {
        this.infullData = infullData;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }
}
