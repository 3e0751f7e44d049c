/*
 * Static entry point that the game calls into, where each method forwards to a helper. Lifecycle
 * hooks keep the current activity in ActivityHelper and drive the float view. Consent checks show
 * a two-button DialogHelper.confirm and turn the choice into listener calls. Payments pack their
 * extra arguments into a JSON string for PayHelper, and every report method goes to
 * EventHelper.report with a fixed event name plus key/value pairs. setSdkInitListener must be
 * called before init for the init callback to fire, and the configuration getters all read
 * AppInfoHelper.getSettings.
 */
package com.lanrelor.reunion;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lanrelor.core.utils.LogUtil;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.SPUtil;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.PayType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.helper.AccountHelper;
import com.lanrelor.reunion.core.helper.ActivityHelper;
import com.lanrelor.reunion.core.helper.DialogHelper;
import com.lanrelor.reunion.core.helper.EventHelper;
import com.lanrelor.reunion.core.helper.FloatViewHelper;
import com.lanrelor.reunion.core.helper.PageHelper;
import com.lanrelor.reunion.core.helper.PayHelper;
import com.lanrelor.reunion.core.helper.ShareHelper;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.lanrelor.reunion.core.listener.ReunionLoginListener;
import com.lanrelor.reunion.core.listener.ReunionLogoutListener;
import com.lanrelor.reunion.core.listener.ReunionOrderListener;
import com.lanrelor.reunion.core.listener.ReunionPayListener;
import com.lanrelor.reunion.core.listener.ReunionPermissionListener;
import com.lanrelor.reunion.core.listener.ReunionPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionSwitchAccountListener;
import com.lanrelor.reunion.core.listener.ReunionVerifyIdentityListener;
import com.lanrelor.reunion.core.listener.ReunionWebViewListener;
import com.lanrelor.reunion.utils.JsonUtil;

import org.json.JSONObject;

import java.util.List;

/**
 * Reunion SDK 对游戏的接口: 初始化、隐私和权限、账号、支付、页面、事件上报、分享和渠道信息
 */
public class ReunionSDK {

    /**
     * Preference key for the stored consent; only the value 1 counts as agreed, and a missing
     * entry reads as 0.
     */
    private static final String KEY_PRIVACY_AGREED = "reunionPrivacyAgreed";
    // 与游戏 MainActivity 的权限请求码一致, 游戏据此上报授权结果
    private static final int REQUEST_PERMISSION_CODE = 100000;
    /**
     * Read and write storage are checked together and requested in one call, and both must be
     * granted for the check to pass.
     */
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * This is read once, at the end of init, so a listener set afterwards is not called until init
     * runs again.
     */
    private static ReunionCommonListener sdkInitListener;

    /**
     * Application 级初始化: 保存应用上下文并读取 SDK 配置 (只读一次)
     */
    public static void initApplication(Application application, String packageName) {
        // packageName is only used in the log line.
        AppInfoHelper.init(application);
        LogUtil.debug("reunion sdk setup, package : " + packageName);
    }

    public static void setSdkInitListener(ReunionCommonListener listener) {
        sdkInitListener = listener;
    }

    /**
     * 记录配置 (日志模式) 和 CP 渠道号, 完成后回调初始化监听
     */
    public static void init(Activity activity, ReunionConfig config, int channelId) {
        AppInfoHelper.init(activity);
        AppInfoHelper.setCpChannelId(channelId);
        // The activity given to init is passed to ActivityHelper.keep, as onCreate and onStart
        // also do.
        ActivityHelper.keep(activity);
        // Only a value of 1 switches each flag on, and any other value switches it off, overriding
        // an earlier init. For example, with logMode 1 and debugMode 0, PublishLog prints info,
        // warnings and errors but no debug messages.
        LogUtil.print = config.logMode == 1;
        LogUtil.printDebug = config.debugMode == 1;
        LogUtil.debug(String.format("reunion sdk init, debugMode : %d, logMode : %d, cpChannelId : %d",
                config.debugMode, config.logMode, channelId));
        // This is called synchronously on the caller's thread after the channel id and flags are
        // stored; with no listener set, init just returns.
        if (sdkInitListener != null) {
            sdkInitListener.onFinish();
        }
    }

    public static void onCreate(Activity activity) {
        ActivityHelper.keep(activity);
    }

    public static void onStart(Activity activity) {
        ActivityHelper.keep(activity);
    }

    /**
     * The float view gets true in onResume and false in onPause, following the activity's visible
     * period.
     */
    public static void onResume(Activity activity) {
        FloatViewHelper.setVisible(activity, true);
    }

    public static void onPause(Activity activity) {
        FloatViewHelper.setVisible(activity, false);
    }

    /**
     * 游戏切到后台
     */
    public static void onStop(Activity activity, PlayerState playerState, JSONObject properties) {
        // Adds the pair playerState with the enum constant's name as a string, and stamps the
        // current wall-clock time rather than a time given by the caller.
        EventHelper.report("AppBackground", System.currentTimeMillis(), properties, "playerState", playerState.name());
    }

    /**
     * 游戏回到前台
     */
    public static void onRestart(Activity activity, PlayerState playerState, JSONObject properties) {
        // Same shape as onStop, but with the foreground event name.
        EventHelper.report("AppForeground", System.currentTimeMillis(), properties, "playerState", playerState.name());
    }

    public static void onDestroy(Activity activity) {
        // The float view is released while the activity is still held, and the activity is dropped
        // after that.
        FloatViewHelper.release(activity);
        ActivityHelper.drop(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // SDK 的页面都由自己的界面接收结果, 游戏界面上没有等待结果的 SDK 页面
    }

    /**
     * SDK 配置中的隐私相关地址 (userAgreement, privacyPolicy, shareSdkUrl, personalInfoUrl, accountDeleteUrl)
     */
    public static JSONObject getPrivacyConfig() {
        // A missing or non-object privacy entry gives a new empty object, so callers' optString
        // lookups return an empty string instead of failing.
        JSONObject privacy = AppInfoHelper.getSettings().optJSONObject("privacy");
        return privacy == null ? new JSONObject() : privacy;
    }

    /**
     * 已同意过 SDK 隐私协议时直接 hasAgreed, 否则弹出协议, 同意后记录
     */
    public static void checkPrivacy(Activity activity, final CheckPrivacyListener listener) {
        // Only a stored 1 skips the dialog; if SPUtil has no context it returns the default 0, so
        // the dialog appears on every call.
        if (SPUtil.getInt(KEY_PRIVACY_AGREED, 0) == 1) {
            listener.hasAgreed();
            return;
        }
        JSONObject privacy = getPrivacyConfig();
        // optString gives an empty string for absent keys, so the message is still built, with
        // blank links.
        String message = "欢迎进入游戏！请您阅读并同意以下协议后开始游戏：\n用户协议：" + privacy.optString("userAgreement")
                + "\n隐私政策：" + privacy.optString("privacyPolicy")
                + "\n第三方信息共享清单：" + privacy.optString("shareSdkUrl");
        DialogHelper.confirm(activity, message, "同意", "拒绝", new Runnable() {
            @Override
            public void run() {
                // Consent is stored before onAgree, so a listener that calls checkPrivacy again
                // gets hasAgreed; refusal stores nothing, so the next call asks again.
                SPUtil.put(KEY_PRIVACY_AGREED, 1);
                listener.onAgree();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRefuse();
            }
        });
    }

    /**
     * 已有存储权限时直接 hasAgreed, 否则说明用途, 同意后向系统申请
     */
    public static void checkPermission(final Activity activity, final ReunionPermissionListener listener) {
        // Below API 23 this is always true, so the dialog and requestPermissions path only runs on
        // API 23 and up, where requestPermissions exists.
        if (hasStoragePermissions(activity)) {
            listener.hasAgreed();
            return;
        }
        DialogHelper.confirm(activity, "为了保存游戏资源和下载更新安装包，游戏需要获取存储权限（读写外部存储）。",
                "同意", "拒绝", new Runnable() {
                    @Override
                    public void run() {
                        // onAgree fires right after the request is issued, before the system
                        // grants or denies it; the outcome arrives in the activity's permission
                        // callback with request code 100000.
                        activity.requestPermissions(STORAGE_PERMISSIONS, REQUEST_PERMISSION_CODE);
                        listener.onAgree();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        listener.onRefuse();
                    }
                });
    }

    private static boolean hasStoragePermissions(Activity activity) {
        // Before runtime permissions existed, install-time grants are treated as held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : STORAGE_PERMISSIONS) {
            // Returns at the first permission that is not granted.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 配置中有渠道协议时弹出, 否则视为同意
     */
    public static void openChannelPrivacy(Activity activity, final ReunionPrivacyListener listener) {
        String channelPrivacyUrl = AppInfoHelper.getSettings().optString("channelPrivacyUrl");
        // A missing key, which optString turns into an empty string, or a whitespace-only value
        // means there is no channel agreement, and onAgree is called without a dialog.
        if (CommonUtil.isBlank(channelPrivacyUrl)) {
            listener.onAgree();
            return;
        }
        // Nothing is stored here, so when a URL is configured the dialog is shown on every call.
        DialogHelper.confirm(activity, "请阅读并同意渠道用户协议：\n" + channelPrivacyUrl, "同意", "拒绝", new Runnable() {
            @Override
            public void run() {
                listener.onAgree();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onRefuse();
            }
        });
    }

    public static void login(Activity activity, ReunionLoginListener listener) {
        // Login, logout, identity checks and the listener setters all forward to AccountHelper.
        AccountHelper.login(listener);
    }

    public static void logout(Activity activity, ReunionLogoutListener listener) {
        AccountHelper.logout(listener);
    }

    public static void setSwitchAccountListener(ReunionSwitchAccountListener listener) {
        AccountHelper.setSwitchAccountListener(listener);
    }

    public static void setReunionOrderListener(ReunionOrderListener listener) {
        AccountHelper.setOrderListener(listener);
    }

    public static void verifyIdentity(Activity activity, ReunionVerifyIdentityListener listener) {
        AccountHelper.verifyIdentity(listener);
    }

    public static void cancelVerifyIdCheck() {
        AccountHelper.cancelVerifyIdCheck();
    }

    /**
     * 打开支付方式选择, 游戏的其他参数随订单作为 extraData 发往后台
     */
    public static void pay(Activity activity, ReunionPayListener listener, String appOrderNo, int amount,
                           String productId, String productName, String payload, String version, String accessToken,
                           JSONObject properties, String attr, String callBackUrl, String spTradeNo,
                           int customChannel, int useType) {
        // JsonUtil.of takes alternating keys and values. For example, payload "p" and useType 1
        // appear in the JSON string as "payload":"p" and "useType":1. The order number, amount,
        // product id and product name go to PayHelper as separate arguments.
        String extraData = JsonUtil.of("payload", payload, "version", version, "accessToken", accessToken,
                "properties", properties, "attr", attr, "callBackUrl", callBackUrl, "spTradeNo", spTradeNo,
                "customChannel", customChannel, "useType", useType).toString();
        PayHelper.pay(activity, listener, appOrderNo, amount, productId, productName, extraData);
    }

    /**
     * 按指定的支付方式直接下单支付
     */
    public static void specifyPay(Activity activity, ReunionPayListener listener, String appOrderNo, int amount,
                                  String productId, String productName, String productType, String productDesc,
                                  String prePage, JSONObject properties, String notifyUrl, String returnUrl,
                                  String expandData, int addictLimitFlag, int cpUserId, PayType payType) {
        // Same packing as pay, but with the field set for direct payment.
        String extraData = JsonUtil.of("productType", productType, "productDesc", productDesc, "prePage", prePage,
                "properties", properties, "notifyUrl", notifyUrl, "returnUrl", returnUrl, "expandData", expandData,
                "addictLimitFlag", addictLimitFlag, "cpUserId", cpUserId).toString();
        // payType must be non-null, because its payCode is read here.
        PayHelper.specifyPay(activity, listener, appOrderNo, amount, productId, productName, payType.payCode, extraData);
    }

    public static void openWebView(Activity activity, String url, ReunionWebViewListener listener, JSONObject params) {
        // A blank URL fails before any page opens.
        if (CommonUtil.isBlank(url)) {
            listener.onFailed("网页地址为空");
            return;
        }
        // JavaScript is enabled only when params is present and holds enableJs true; a missing key
        // or null params means false.
        PageHelper.openWebView(activity, url, params != null && params.optBoolean("enableJs", false));
        // onSuccess is called as soon as openWebView returns, not when the page finishes loading.
        listener.onSuccess();
    }

    public static void callFunction(Activity activity, FuncType funcType) {
        // A null funcType throws NullPointerException in the switch, and a constant without a case
        // does nothing.
        switch (funcType) {
            case FLOAT_VIEW:
                FloatViewHelper.show(activity);
                break;
            case FLOAT_HIDE:
                FloatViewHelper.hide();
                break;
            case DEL_ACCOUNT:
                // An absent accountDeleteUrl is passed on as an empty string.
                PageHelper.openSdkPage(activity, getPrivacyConfig().optString("accountDeleteUrl"));
                break;
            case OPEN_PERSONAL_CENTER:
                PageHelper.openPersonalCenter(activity);
                break;
        }
    }

    public static void exitGame(Activity activity, final ReunionExitGameListener listener) {
        // No state is kept here; the choice is only forwarded to the listener.
        DialogHelper.confirm(activity, "确定要退出游戏吗？", "确定", "取消", new Runnable() {
            @Override
            public void run() {
                listener.onConfirm();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    public static int getChannelId() {
        // optInt returns 0 when the key is missing or not numeric, so 0 also means not configured,
        // and the same holds for the other int getters.
        return AppInfoHelper.getSettings().optInt("channelId");
    }

    public static int getSecondaryChannelId() {
        return AppInfoHelper.getSettings().optInt("secondaryChannelId");
    }

    public static String getSubChannelId() {
        // optString returns an empty string when the key is missing, and the same holds for the
        // other string getters.
        return AppInfoHelper.getSettings().optString("subChannelId");
    }

    public static int getAdMediaId() {
        return AppInfoHelper.getSettings().optInt("adMediaId");
    }

    public static String getAppId() {
        return AppInfoHelper.getSettings().optString("appId");
    }

    public static int getApcId() {
        return AppInfoHelper.getSettings().optInt("apcId");
    }

    public static String getClientId() {
        return AppInfoHelper.getSettings().optString("clientId");
    }

    public static void reportEventCustom(String eventName, long time, JSONObject properties) {
        // Custom events take the same route as the fixed ones, using the caller's name and no
        // extra pairs.
        EventHelper.report(eventName, time, properties);
    }

    public static void reportGameStart(Activity activity, long time, JSONObject properties) {
        // These use the time given by the caller, unlike onStop and onRestart, which stamp the
        // current time.
        EventHelper.report("GameStart", time, properties);
    }

    public static void reportGameEnd(Activity activity, long time, JSONObject properties) {
        EventHelper.report("GameEnd", time, properties);
    }

    public static void reportEventAppExit(long time, JSONObject properties) {
        EventHelper.report("AppExit", time, properties);
    }

    public static void reportGameShowStart(JSONObject properties) {
        EventHelper.report("GameShowStart", System.currentTimeMillis(), properties);
    }

    public static void reportEventCreateRole(Activity activity, String userId, String serverId, int roleLevel,
                                             String roleId, String roleName, String guildName, long time,
                                             long balance, int vip, JSONObject properties) {
        // The four role events share reportRole and differ only in the event name.
        reportRole("CreateRole", userId, serverId, roleLevel, roleId, roleName, guildName, time, balance, vip, properties);
    }

    public static void reportEventRoleLogin(Activity activity, String userId, String serverId, int roleLevel,
                                            String roleId, String roleName, String guildName, long time,
                                            long balance, int vip, JSONObject properties) {
        reportRole("RoleLogin", userId, serverId, roleLevel, roleId, roleName, guildName, time, balance, vip, properties);
    }

    public static void reportEventRoleLogout(Activity activity, String userId, String serverId, int roleLevel,
                                             String roleId, String roleName, String guildName, long time,
                                             long balance, int vip, JSONObject properties) {
        reportRole("RoleLogout", userId, serverId, roleLevel, roleId, roleName, guildName, time, balance, vip, properties);
    }

    public static void reportEventRoleSet(Activity activity, String userId, String serverId, int roleLevel,
                                          String roleId, String roleName, String guildName, long time,
                                          long balance, int vip, JSONObject properties) {
        reportRole("RoleSet", userId, serverId, roleLevel, roleId, roleName, guildName, time, balance, vip, properties);
    }

    private static void reportRole(String eventName, String userId, String serverId, int roleLevel, String roleId,
                                   String roleName, String guildName, long time, long balance, int vip,
                                   JSONObject properties) {
        // The role fields follow the caller's properties as alternating key/value arguments.
        EventHelper.report(eventName, time, properties, "userId", userId, "serverId", serverId,
                "roleLevel", roleLevel, "roleId", roleId, "roleName", roleName, "guildName", guildName,
                "balance", balance, "vip", vip);
    }

    public static void reportEventRegister(int type, String userId, long time, JSONObject properties) {
        EventHelper.report("Register", time, properties, "type", type, "userId", userId);
    }

    public static void reportEventRegister(int type, String userId, int serverId, long time, JSONObject properties) {
        // This overload adds serverId as an int to the same Register event.
        EventHelper.report("Register", time, properties, "type", type, "userId", userId, "serverId", serverId);
    }

    public static void reportEventLogin(int type, String userId, long time, JSONObject properties) {
        EventHelper.report("Login", time, properties, "type", type, "userId", userId);
    }

    public static void reportEventLogin(int type, String userId, int serverId, long time, boolean isNewAccount,
                                        boolean isNewDevice, int playerLevel, JSONObject properties) {
        // This overload adds server, new-account, new-device and player-level fields to the Login
        // event.
        EventHelper.report("Login", time, properties, "type", type, "userId", userId, "serverId", serverId,
                "isNewAccount", isNewAccount, "isNewDevice", isNewDevice, "playerLevel", playerLevel);
    }

    public static void reportEventLogout(long time, JSONObject properties) {
        EventHelper.report("Logout", time, properties);
    }

    public static void reportEventBindMobile(String bindMobile, long time, JSONObject properties) {
        EventHelper.report("BindMobile", time, properties, "bindMobile", bindMobile);
    }

    public static void reportEventIdentity(String identity, long time, JSONObject properties) {
        EventHelper.report("Identity", time, properties, "identity", identity);
    }

    public static void reportEventInfullRequest(String orderNo, long time, String productId, String productName,
                                                int useType, int goodsCategory, int quantityOfGoods, int money,
                                                JSONObject properties) {
        // Request and cancel send identical field sets under different event names.
        EventHelper.report("InfullRequest", time, properties, "orderNo", orderNo, "productId", productId,
                "productName", productName, "useType", useType, "goodsCategory", goodsCategory,
                "quantityOfGoods", quantityOfGoods, "money", money);
    }

    public static void reportEventInfullCancel(String orderNo, long time, String productId, String productName,
                                               int useType, int goodsCategory, int quantityOfGoods, int money,
                                               JSONObject properties) {
        EventHelper.report("InfullCancel", time, properties, "orderNo", orderNo, "productId", productId,
                "productName", productName, "useType", useType, "goodsCategory", goodsCategory,
                "quantityOfGoods", quantityOfGoods, "money", money);
    }

    /**
     * 渠道支付成功 (SDK 支付)
     */
    public static void reportEventInfullSuccess(String appOrderNo, long time, String productId, String productName,
                                                int amount, String payType, JSONObject properties,
                                                boolean reportToMedia) {
        // Both InfullSuccess overloads use the same event name but different keys: this one sends
        // appOrderNo, amount and payType, and the other sends orderNo, money and payMode. The
        // overload is chosen by the argument list, so calling the other one changes the keys that
        // are sent.
        EventHelper.report("InfullSuccess", time, properties, "appOrderNo", appOrderNo, "productId", productId,
                "productName", productName, "amount", amount, "payType", payType, "reportToMedia", reportToMedia);
    }

    /**
     * 游戏支付成功
     */
    public static void reportEventInfullSuccess(String orderNo, long time, String productId, String productName,
                                                int useType, int goodsCategory, int quantityOfGoods, int money,
                                                String payMode, JSONObject properties, boolean reportToMedia) {
        EventHelper.report("InfullSuccess", time, properties, "orderNo", orderNo, "productId", productId,
                "productName", productName, "useType", useType, "goodsCategory", goodsCategory,
                "quantityOfGoods", quantityOfGoods, "money", money, "payMode", payMode, "reportToMedia", reportToMedia);
    }

    public static void reportEventGameAdAddition(String planId, int adType, long time, JSONObject properties) {
        EventHelper.report("GameAdAddition", time, properties, "planId", planId, "adType", adType);
    }

    public static void reportEventUserSet(JSONObject userSetInfo, long time) {
        // userSetInfo is sent as the event properties, with no extra pairs.
        EventHelper.report("UserSet", time, userSetInfo);
    }

    public static void setSuperProperties(JSONObject properties) {
        // The super-property calls all forward their argument to EventHelper unchanged.
        EventHelper.setSuperProperties(properties);
    }

    public static void updateSuperProperties(JSONObject properties) {
        EventHelper.updateSuperProperties(properties);
    }

    public static JSONObject getSuperProperties() {
        return EventHelper.getSuperProperties();
    }

    public static void unsetSuperProperties(String propertyName) {
        EventHelper.unsetSuperProperties(propertyName);
    }

    public static void clearSuperProperties() {
        EventHelper.clearSuperProperties();
    }

    // 分享: platformIds 由系统分享面板决定, 不使用
    public static void shareWord(Activity activity, ReunionListener listener, boolean handDrawn,
                                 List<Integer> platformIds, String content) {
        ShareHelper.shareWord(activity, listener, handDrawn, content);
    }

    public static void shareImg(Activity activity, ReunionListener listener, boolean handDrawn,
                                List<Integer> platformIds, String imgPath) {
        ShareHelper.shareImg(activity, listener, handDrawn, imgPath);
    }

    public static void shareImgText(Activity activity, ReunionListener listener, boolean handDrawn,
                                    List<Integer> platformIds, String imgPath, String content) {
        ShareHelper.shareImgText(activity, listener, handDrawn, imgPath, content);
    }

    public static void shareUrl(Activity activity, ReunionListener listener, List<Integer> platformIds,
                                String targetUrl, String shareTitle, String shareSummary, String imageName) {
        // This variant takes no handDrawn flag, and it passes the target URL, title and summary on
        // to ShareHelper.
        ShareHelper.shareUrl(activity, listener, targetUrl, shareTitle, shareSummary);
    }
}
