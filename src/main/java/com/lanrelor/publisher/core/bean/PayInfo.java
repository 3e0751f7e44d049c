/*
 * Mutable bean for a product's id, name and order amount, with a getter and setter for each field.
 */
package com.lanrelor.publisher.core.bean;

/**
 * 商品支付信息, orderAmount 单位为分
 */
public class PayInfo {
    private String productionId;
    private String productionName;
    private int orderAmount;

    public String getProductionId() {
        return productionId;
    }

    public void setProductionId(String productionId) {
        this.productionId = productionId;
    }

    public String getProductionName() {
        return productionName;
    }

    public void setProductionName(String productionName) {
        this.productionName = productionName;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }
}
