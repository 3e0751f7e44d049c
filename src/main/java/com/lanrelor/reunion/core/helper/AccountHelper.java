/*
 * Keeps the one signed-in account in static state and drives login, switching, logout and the age
 * check on it. login first lets the game leave the current account when one is signed in and a
 * switch listener is set; requestLogin then sends the device's Android id, and on success the open
 * id and token go into RequestSender's static fields, the account is stored, the game is told and
 * then paid orders are announced. forget clears the account and RequestSender's credentials
 * together. verifyIdentity posts its answer to the main thread and keeps the Runnable so
 * cancelVerifyIdCheck can withdraw it.
 */
package com.lanrelor.reunion.core.helper;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.logic.RequestSender;
import com.lanrelor.publisher.logic.message.LoginMsg;
import com.lanrelor.publisher.logic.response.LoginResponse;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;
import com.lanrelor.reunion.utils.JsonUtil;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 账号: 登录 (后台按设备号登录)、切换、登出、实名认证、补单通知
 */
public final class AccountHelper {

    // 当前登录账号 {openId, authCode, adultFlag}, 未登录为 null
    private static volatile JSONObject account;
    private static ReunionSwitchAccountListener switchAccountListener;
    private static ReunionOrderListener orderListener;
    // 已通知过游戏的补单
    private static final Set<String> notifiedOrders = new HashSet<>();
    private static Handler mainHandler;
    private static Runnable pendingVerify;

    public static void setSwitchAccountListener(ReunionSwitchAccountListener listener) {
        switchAccountListener = listener;
    }

    public static void setOrderListener(ReunionOrderListener listener) {
        orderListener = listener;
    }

    public static boolean isLoggedIn() {
        return account != null;
    }

    /**
     * 已有账号登录时为切换账号: 游戏先退出当前账号 (onSwitch), 调用 onQuit 后继续登录
     */
    public static void login(final ReunionLoginListener listener) {
        // With an account and a switch listener, nothing is sent until the game calls onQuit; if
        // it never calls it, no login happens.
        if (account != null && switchAccountListener != null) {
            switchAccountListener.onSwitch(new ReunionGameQuitListener() {
                @Override
                public void onQuit() {
                    forget();
                    requestLogin(listener);
                }
            });
            return;
        }
        // Without a switch listener, an existing account is dropped silently before the new login.
        forget();
        requestLogin(listener);
    }

    private static void requestLogin(final ReunionLoginListener listener) {
        // The Android id is the only login input; onFinish does nothing, so each outcome is
        // handled only in onSuccess or onFail.
        RequestSender.send(new LoginMsg(OrionDeviceHelper.getAndroidId()), new RequestListener() {
            @Override
            public void onSuccess(IResponse response) {
                LoginResponse loginResponse = (LoginResponse) response;
                // Credentials are set on RequestSender before account and the callback, so code
                // run from onSuccess already sees them.
                RequestSender.openId = loginResponse.openId;
                RequestSender.openToken = loginResponse.openToken;
                JSONObject result = JsonUtil.of("openId", loginResponse.openId,
                        "authCode", loginResponse.authCode, "adultFlag", loginResponse.adultFlag);
                // account is set before listener.onSuccess, so isLoggedIn is already true inside
                // the callback; paid orders are announced only after the game has the login
                // result.
                account = result;
                listener.onSuccess(result);
                notifyPaidOrders(loginResponse.paidOrders);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onFailed(code, msg);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * 已支付但游戏未收到结果的订单, 每个订单只通知一次
     */
    private static void notifyPaidOrders(List<String> paidOrders) {
        // With no order listener or no list, nothing is announced and nothing is remembered, so a
        // later login with a listener set still reports those orders.
        if (orderListener == null || paidOrders == null) {
            return;
        }
        for (String platformOrderNo : paidOrders) {
            // add returns false for a number already seen: after a login with [A], a later one
            // with [A, A, B] reports only B. forget does not clear this set, so it spans accounts,
            // and it is empty again after a process restart.
            if (notifiedOrders.add(platformOrderNo)) {
                orderListener.onReplaceOrder(platformOrderNo, JsonUtil.of("platformOrderNo", platformOrderNo));
            }
        }
    }

    public static void logout(ReunionLogoutListener listener) {
        // Logging out with no account fails without touching RequestSender's credentials.
        if (account == null) {
            listener.onFailed("当前没有已登录的账号");
            return;
        }
        forget();
        listener.onSuccess();
    }

    private static void forget() {
        account = null;
        RequestSender.openId = null;
        RequestSender.openToken = null;
    }

    /**
     * 按当前账号的成年标志回答 (在主线程回调, 回调前可用 cancelVerifyIdCheck 取消)
     */
    public static synchronized void verifyIdentity(final ReunionVerifyIdentityListener listener) {
        // A newer request withdraws an older one not yet run, so only the latest listener is
        // answered.
        cancelVerifyIdCheck();
        // The account is captured now; a login or logout between posting and running does not
        // change the answer.
        final JSONObject current = account;
        pendingVerify = new Runnable() {
            @Override
            public void run() {
                // run executes on the main thread outside the method's lock, so it takes the class
                // lock itself before clearing the field that cancelVerifyIdCheck reads.
                synchronized (AccountHelper.class) {
                    pendingVerify = null;
                }
                // No account at capture time means failure; otherwise optInt gives the stored
                // adultFlag, or 0 if it is missing.
                if (current == null) {
                    listener.onFailed("请先登录");
                } else {
                    listener.onSuccess(JsonUtil.of("adultFlag", current.optInt("adultFlag")));
                }
            }
        };
        // Created on first use, under the class lock held by this method.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(pendingVerify);
    }

    public static synchronized void cancelVerifyIdCheck() {
        // pendingVerify is only non-null after verifyIdentity, so mainHandler already exists here;
        // once run has started it clears the field, and cancelling then does nothing.
        if (pendingVerify != null) {
            mainHandler.removeCallbacks(pendingVerify);
            pendingVerify = null;
        }
    }
}
