/*
 * Runs a JD payment in two phases that share this instance's listener and platform order number.
 * doPay reads merchant, orderId and sign from the order's infullData JSON and checks them together
 * with appKey. It drops repeat calls within one second through the shared RepeatGuard handler and
 * attaches the application context to pending ConfigBuilder sessions on first use. It then
 * registers a page with the session's PageManager and starts AuthorActivity for a result.
 * onActivityResult later maps the returned jdpay_Result JSON to exactly one of the listener's
 * success, error or cancel callbacks, so doPay must have run first to set the fields it reports
 * with.
 */
package com.lanrelor.publisher.thirdparty.apiadapter;

import app.core.AppContextHolder;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import app.core.AuthorEntry;
import app.core.AuthorSdk;
import app.core.ConfigBuilder;
import app.core.Page;
import app.core.PageManager;
import app.core.RepeatGuard;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.listener.jd.JdPayListener;
import com.lanrelor.publisher.utils.PublishLog;
import com.jdpaysdk.author.AuthorActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 京东支付
 */
public class JdPayAdapter implements IJdPayAdapter {

    /**
     * Set by doPay and used by onActivityResult. A later doPay replaces it, so only the latest
     * order is reported.
     */
    private JdPayListener mJdPayListener;
    private static final String JD_PAY_MERCHANT = "merchant";
    private static final String JD_PAY_ORDER_ID = "orderId";
    private static final String JD_PAY_SIGN = "sign";
    private static final String JD_PAY_SUCCESS = "JDP_PAY_SUCCESS";
    private static final String JD_PAY_FAIL = "JDP_PAY_FAIL";
    private static final String JD_PAY_CANCEL = "JDP_PAY_CANCEL";
    private static final String JD_PAY_STATUS = "payStatus";
    private static final String JD_PAY_ERROR_CODE = "errorCode";
    /**
     * Echoed back to the listener in every callback, including result callbacks, which arrive in a
     * separate call.
     */
    private String platformOrderNo;

    @Override
    public void doPay(Activity activity, String appKey, OrderInfo orderInfo, JdPayListener jdPayListener) {
        this.mJdPayListener = jdPayListener;
        platformOrderNo = orderInfo.getPlatformOrderNo();
        String infullData = orderInfo.getInfullData();
        // Stays null when the order has no extra info. It is put on the intent only when its text
        // is non-empty.
        String extraInfo = orderInfo.getExtraInfo() == null ? null : orderInfo.getExtraInfo().toString();

        try {
            // Malformed infullData throws JSONException, which the catch at the end reports as a
            // parse error without launching anything.
            JSONObject jsonObject = new JSONObject(infullData);
            String merchant = jsonObject.optString(JD_PAY_MERCHANT);
            String orderId = jsonObject.optString(JD_PAY_ORDER_ID);
            String signData = jsonObject.optString(JD_PAY_SIGN);
            // optString yields an empty string for a missing key, so absent and blank values are
            // both rejected here before the guard is armed.
            if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(merchant)
                        || TextUtils.isEmpty(signData)) {
                jdPayListener.onError("支付参数有空,请检查!", orderInfo.getPlatformOrderNo());
                return;
            }
            boolean repeated;

            // 1秒内再次调用视为重复操作
            RepeatGuard guard = AuthorEntry.guard;
            // Both branches post a token message one second ahead, so every call re-arms the
            // window. Example: calls at t=0 and t=0.5s; the second finds the pending message,
            // pushes expiry to 1.5s and returns with no listener callback; a call at 1.6s finds
            // nothing pending and proceeds.
            boolean hasPending = guard.handler.hasMessages(0, guard.token);
            if (hasPending){
                guard.handler.removeMessages(0, guard.token);
                Message message = guard.handler.obtainMessage(0, guard.token);

                guard.handler.sendMessageDelayed(message, 1000);
                repeated = true;
            }else {
                //新生成任务
                Message message = guard.handler.obtainMessage(0, guard.token);

                guard.handler.sendMessageDelayed(message, 1000);
                repeated = false;
            }
            if (repeated){
                return;
            }
            AuthorSdk.LoggerHolder.INSTANCE.logger.logEvent("JDPAYAUTH_PAGE_OPEN", "");
            AuthorEntry.mode = "author";
            //上下文为空时使用Application的上下文
            Application application = activity.getApplication();
            // Only fills the shared context if nothing set it yet; an existing value is left
            // unchanged.
            if (AppContextHolder.context == null) {
                AppContextHolder.context = application.getApplicationContext();
            }

            Intent intent = new Intent();
            intent.putExtra(JD_PAY_ORDER_ID, orderId);
            intent.putExtra(JD_PAY_MERCHANT, merchant);
            intent.putExtra("appkey", appKey);
            intent.putExtra("signData", signData);
            if (!TextUtils.isEmpty(extraInfo)){
                intent.putExtra("extraInfo", extraInfo);
            }
            intent.setClass(activity, AuthorActivity.class);

            // 首次调用时刷新上下文并初始化等待中的session
            synchronized (ConfigBuilder.lock){
                // The check runs under ConfigBuilder.lock and the flag is set inside it, so only
                // the first doPay across threads initialises AppContextHolder and drains pending
                // sessions.
                if (!ConfigBuilder.contextAttached){
                    //刷下上下文
                    AppContextHolder.contextRef = new WeakReference<>(activity.getApplicationContext());
                    AppContextHolder.init();
                    ConfigBuilder.contextAttached = true;

                    // 注意session列表加锁
                    synchronized (ConfigBuilder.pendingSessions) {
                        // Null references and sessions already garbage-collected are skipped. Each
                        // remaining session gets this activity, and the list is cleared so none is
                        // attached twice.
                        for (WeakReference<ConfigBuilder> ref : ConfigBuilder.pendingSessions) {
                            if (null == ref) {
                                continue;
                            }
                            ConfigBuilder session = ref.get();
                            if (null == session) {
                                continue;
                            }
                            session.attachContext(activity);
                        }
                        ConfigBuilder.pendingSessions.clear();
                    }


                }
            }
            AuthorSdk.EventLogger logger = AuthorSdk.LoggerHolder.INSTANCE.logger;
            HashMap<String, String> params = new HashMap<String, String>();

            params.put("merchantNo", "");
            params.put("orderId", "");
            params.put("ptKey", "");
            params.put("bizName", "");
            // This put replaces the empty orderId placeholder added two lines above.
            params.put("orderId", orderId);
            params.put("merchant", merchant );
            ConfigBuilder sdkSession = logger.config;
            // When params carries mode "H5" with a non-empty sessionKey, both keys are removed and
            // the sessionKey value moves into ptKey.
            if ("H5".equals(params.get("mode"))) {
                String sessionKey = params.get("sessionKey");
                if (!TextUtils.isEmpty(sessionKey)) {
                    params.remove("mode");
                    params.remove("sessionKey");
                    params.put("ptKey", sessionKey);
                }
            }
            PageManager pageService = sdkSession.pageManager;
            // Without a PageManager no page is created and the session's buildId keeps its
            // previous value.
            if (pageService != null) {
                Page page = pageService.createPage(-1, null);
                page.setParams(params);
                sdkSession.buildId = page.pageId;
            }
            // The result returns through onActivityResult below, which does not check requestCode
            // 100.
            activity.startActivityForResult(intent, 100);
        } catch (JSONException e) {
            jdPayListener.onError("支付参数解析异常,请检查支付参数!",orderInfo.getPlatformOrderNo());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PublishLog.i("JDPayProvider->onActivityResult!");
        // Only resultCode 1024 carries a payment outcome. Any other code goes straight to the
        // generic error at the bottom.
        if (1024 == resultCode) {
            if (data != null) {
                String dataString = data.getStringExtra("jdpay_Result");
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(dataString);
                } catch (JSONException e) {
                    mJdPayListener.onError("京东支付失败！result解析失败", platformOrderNo);
                    return;
                }
                String jdPayStatus = jsonObject.optString(JD_PAY_STATUS);
                // Statuses are compared case-insensitively. A missing payStatus becomes an empty
                // string and falls through to the unknown-error report.
                if (JD_PAY_SUCCESS.equalsIgnoreCase(jdPayStatus)) {
                    mJdPayListener.onSuccess(platformOrderNo);
                    return;
                } else if (JD_PAY_FAIL.equalsIgnoreCase(jdPayStatus)) {
                    String errorCode = jsonObject.optString(JD_PAY_ERROR_CODE);
                    mJdPayListener.onError("京东支付失败！errorCode:" + errorCode, platformOrderNo);
                    return;
                } else if (JD_PAY_CANCEL.equalsIgnoreCase(jdPayStatus)) {
                    mJdPayListener.onCancel(platformOrderNo);
                    return;
                }
                // Reached for any status other than success, fail or cancel; the raw status is
                // appended to the message.
                mJdPayListener.onError("京东支付失败！未知错误:" + jdPayStatus, platformOrderNo);
                return;
            } else {
                mJdPayListener.onError("京东支付失败！data为空:", platformOrderNo);
                return;
            }
        }
        mJdPayListener.onError("京东支付失败！resultCode != 1024]", platformOrderNo);
    }
}
