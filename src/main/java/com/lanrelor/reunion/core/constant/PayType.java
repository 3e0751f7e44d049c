/*
 * Fixed pay channels, each holding its int channel code in payCode.
 */
package com.lanrelor.reunion.core.constant;

/**
 * 指定支付方式, payCode 为下单时的支付通道
 */
public enum PayType {
    // 支付宝交易支付
    ALI_PAY_TRADE(80267);

    public final int payCode;

    PayType(int payCode) {
        this.payCode = payCode;
    }
}
