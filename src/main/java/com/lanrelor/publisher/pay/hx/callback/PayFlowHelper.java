/*
 * Drives the pay-channel choice and checks payment input before a payment starts. selectPayType
 * remembers the user's choice in PayFlowState and in preferences and reports it. It then swaps
 * Alipay or WeChat for its QR-scan channel when the config flag is set and the app route is
 * unavailable, and hands the resulting pay code to the shared listener. The two validate methods
 * log and then throw IllegalArgumentException on the first bad field they meet.
 */
package com.lanrelor.publisher.pay.hx.callback;

import android.content.Context;

import com.lanrelor.publisher.thirdparty.apiadapter.AdapterRegistry;
import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.bean.PayInfo;
import com.lanrelor.publisher.core.helper.AliPayHelper;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.ReportHelper;
import com.lanrelor.publisher.pay.hx.channel.PayChannel;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.SPUtil;

import java.util.Map;

/**
 * 支付流程辅助类
 */
public class PayFlowHelper {

    /**
     * 选择支付渠道, 通知支付回调接口
     *
     * @param payType 支付类型
     * @param context Context
     */
    public static void selectPayType(int payType, Context context) {
        // Stored in memory and under the same preference key that PayFlowState.lastPayType is
        // initialized from, so the choice outlives the process.
        PayFlowState.lastPayType = payType;
        SPUtil.put("keyLastPayType", payType);
        // byCode is keyed by channel code; an unknown code falls back to DEFAULT.
        PayChannel payChannel = PayChannel.byCode.get(payType);
        if (payChannel == null) {
            payChannel = PayChannel.DEFAULT;
        }
        // Reports the channel the user picked, before any QR substitution below.
        ReportHelper.reportInfullConfirm(payChannel.payCode);
        // Without a listener, the choice is still saved and reported, but nothing is confirmed.
        if (PayFlowState.payListener != null) {
            // 如果选择支付宝(1), 判断是否使用扫码支付(9)
            if (PayChannel.ALI_PAY.getCode() == payType && 1 == AppInfoHelper.getAppPckConfig().getAlipayQrPayFlag() &&
                    (AdapterRegistry.getAliPayAdapter() == null || !AliPayHelper.checkAppInstalled(context))) {
                // Example: Alipay chosen, alipayQrPayFlag 1, and no Alipay adapter or no Alipay
                // app installed, switches to the Alipay QR channel; with flag 0 the app route is
                // kept.
                payType = PayChannel.ALI_PAY_QR_PAY.getCode();
            }
            // 如果选择微信(2), 判断是否使用扫码支付(10)
            if (PayChannel.WX.getCode() == payType && 1 == AppInfoHelper.getAppPckConfig().getWxQrPayFlag() &&
                    (AdapterRegistry.getWxAdapter() == null || !AdapterRegistry.getWxAdapter().checkSupportPay())) {
                // Same rule for WeChat: flag 1 plus no adapter or no pay support switches to the
                // WeChat QR channel.
                payType = PayChannel.WX_QR_PAY.getCode();
            }
            PayChannel selectPayChannel = PayChannel.byCode.get(payType);
            if (selectPayChannel == null) {
                selectPayChannel = PayChannel.DEFAULT;
            }
            // The listener gets payCode, not the code that keyed the map lookup.
            PayFlowState.payListener.onConfirm(selectPayChannel.payCode);
        }
    }

    /**
     * 验证orderInfo
     *
     * @param orderInfo 订单
     */
    public static void validateOrderInfo(OrderInfo orderInfo) {
        // 校验参数
        if (orderInfo == null) {
            PublishLog.error("[PublishPayActivity->doPay param error, gaiaPayInfoHelper.orderInfo is null]");
            throw new IllegalArgumentException("订单信息为空");
        }
        boolean illegalType = true;
        // Linear scan comparing each channel's payCode with infullType; a null or empty map leaves
        // the type illegal, so every order is rejected.
        if (PayChannel.byCode != null && PayChannel.byCode.size() != 0) {
            for (Map.Entry<Integer, PayChannel> entry : PayChannel.byCode.entrySet()) {
                if (entry.getValue().payCode == orderInfo.getInfullType()) {
                    illegalType = false;
                    break;
                }
            }
        }
        if (illegalType) {
            PublishLog.error(String.format("[PublishPayActivity->doPay param error, infullType(%s) error]", orderInfo.getInfullType()));
            throw new IllegalArgumentException("支付类型异常");
        }
        if (CommonUtil.isBlank(orderInfo.getPlatformOrderNo())) {
            PublishLog.error("[PublishPayActivity->doPay param error, orderInfo.platformOrderNo is null]");
            throw new IllegalArgumentException("平台订单编号为空");
        }
        if (CommonUtil.isBlank(orderInfo.getInfullData())) {
            PublishLog.error("[PublishPayActivity->doPay param error, orderInfo.infullData is null]");
            throw new IllegalArgumentException("支付透传参数为空");
        }
    }

    /**
     * 验证PayInfo
     *
     * @param currentPayInfo 当前支付信息
     */
    public static void validatePayInfo(PayInfo currentPayInfo) {
        if (CommonUtil.isBlank(currentPayInfo.getProductionId())) {
            PublishLog.error("[PublishPayActivity->openSelectPayDialog param error, currentPayInfo.productionId isEmpty]");
            throw new IllegalArgumentException("商品编号为空");
        }
        if (CommonUtil.isBlank(currentPayInfo.getProductionName())) {
            PublishLog.error("[PublishPayActivity->openSelectPayDialog param error, currentPayInfo.productionName isEmpty]");
            throw new IllegalArgumentException("商品名称为空");
        }
        // Amount is in cents, and QrPayDialog divides it by 100 for display: 0 or a negative
        // amount throws, 1 passes.
        if (currentPayInfo.getOrderAmount() < 1) {
            PublishLog.error(String.format("[PublishPayActivity->openSelectPayDialog param error, orderAmount-%s lessThan 1 cent]", currentPayInfo.getOrderAmount()));
            throw new IllegalArgumentException("商品金额不能低于1分");
        }
    }
}
