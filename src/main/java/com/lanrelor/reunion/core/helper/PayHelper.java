/*
 * Runs a payment in steps: pay opens the channel picker and the chosen code goes to createOrder,
 * while specifyPay skips the picker with a given code. The picker's result returns through the
 * static PayFlowState.payListener, so only one flow is held at a time and starting another
 * replaces it. createOrder sends the order to the server, hands the returned order and the game's
 * listener to GaiaPayInfoHelper, then opens the pay screen.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.bean.PayInfo;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.listener.PublishSelectPayListener;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestSender;
import com.lanrelor.publisher.logic.message.OrderCreateMsg;
import com.lanrelor.publisher.logic.response.OrderCreateResponse;
import com.lanrelor.publisher.pay.hx.callback.PayFlowState;
import com.lanrelor.publisher.pay.view.PublishPayActivity;
import com.lanrelor.reunion.core.listener.ReunionPayListener;

/**
 * 支付: 选择支付方式 (PublishPayActivity 19) -> 后台下单 -> 拉起支付通道 (PublishPayActivity 10)
 */
public final class PayHelper {

    private static final int DIALOG_SELECT_PAY = 19;
    private static final int DIALOG_DO_PAY = 10;

    /**
     * 打开支付方式选择, 选定后按所选通道下单
     */
    public static void pay(final Activity activity, final ReunionPayListener listener, final String appOrderNo,
                           final int amount, final String productId, final String productName, final String extraData) {
        // Both entry points refuse before any screen or request when no account is signed in.
        if (!AccountHelper.isLoggedIn()) {
            listener.onError("请先登录");
            return;
        }
        PayInfo payInfo = new PayInfo();
        payInfo.setProductionId(productId);
        payInfo.setProductionName(productName);
        payInfo.setOrderAmount(amount);
        // Product details and callbacks travel through static PayFlowState fields, not through the
        // intent.
        PayFlowState.currentPayInfo = payInfo;
        PayFlowState.payListener = new PublishSelectPayListener() {
            @Override
            public void onConfirm(int payCode) {
                // The captured values carry the original order details into the request; only
                // payCode comes from the picker.
                createOrder(activity, listener, appOrderNo, amount, productId, productName, payCode, extraData);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onFailed(String msg) {
                listener.onError(msg);
            }
        };
        openPayActivity(activity, DIALOG_SELECT_PAY);
    }

    /**
     * 指定支付通道, 不经选择直接下单
     */
    public static void specifyPay(final Activity activity, final ReunionPayListener listener, final String appOrderNo,
                                  final int amount, final String productId, final String productName, int payCode,
                                  final String extraData) {
        if (!AccountHelper.isLoggedIn()) {
            listener.onError("请先登录");
            return;
        }
        createOrder(activity, listener, appOrderNo, amount, productId, productName, payCode, extraData);
    }

    private static void createOrder(final Activity activity, final ReunionPayListener listener, String appOrderNo,
                                    int amount, String productId, String productName, int payCode, String extraData) {
        OrderCreateMsg msg = new OrderCreateMsg(appOrderNo, amount, productId, productName, payCode, extraData);
        RequestSender.send(msg, new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                OrderInfo orderInfo = ((OrderCreateResponse) response).toOrderInfo();
                // GaiaPayInfoHelper gets the game's listener along with the order; this class
                // itself reports only the login check, picker outcomes and order request failures.
                GaiaPayInfoHelper.setPayInfo(orderInfo, listener);
                // 下单期间界面可能已重建, 从当前界面拉起
                openPayActivity(ActivityHelper.current(activity), DIALOG_DO_PAY);
            }

            @Override
            public void onFail(int code, String msg) {
                // A failed order request reports only msg; the error code is dropped.
                listener.onError(msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private static void openPayActivity(Activity activity, int targetDialog) {
        Intent intent = new Intent(activity, PublishPayActivity.class);
        // targetDialog picks the pay screen: 19 for the picker, 10 for the pay step; fromDialog is
        // always 0 here.
        intent.putExtra("targetDialog", targetDialog);
        intent.putExtra("fromDialog", 0);
        activity.startActivity(intent);
    }
}
