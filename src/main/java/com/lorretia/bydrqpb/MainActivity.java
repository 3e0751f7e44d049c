/*
 * Connects a Unity game to the ReunionSDK platform layer. Public methods of this activity forward
 * to ReunionSDK, OrionDeviceHelper or GaiaPlugin, and results return to Unity as '@'-joined
 * strings through SendUnity. Start-up is a chain of callbacks: doReunionSDKInit stores the debug,
 * log and channel settings in static fields, then checkPrivacy leads to checkPermission, then
 * openChannelPrivacy, then initSdk. Each refusal in that chain shows a blocking dialog that either
 * ends the process or repeats its step. onReunionSDKInitResult sets the shared
 * isReunionSDKInitiated flag once, login waits for it, and payment and report wrappers parse
 * string arguments and stamp each event with the current time.
 */
package com.lorretia.bydrqpb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lanrelor.core.utils.LogUtil;
import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;
import com.lanrelor.reunion.GaiaPlugin;
import com.lanrelor.reunion.ReunionSDK;
import com.lanrelor.reunion.core.config.ReunionConfig;
import com.lanrelor.reunion.core.constant.AddictLimitType;
import com.lanrelor.reunion.core.constant.FuncType;
import com.lanrelor.reunion.core.constant.PayType;
import com.lanrelor.reunion.core.constant.PlayerState;
import com.lanrelor.reunion.core.listener.CheckPrivacyListener;
import com.lanrelor.reunion.core.listener.ReunionCommonListener;
import com.lanrelor.reunion.core.listener.ReunionExitGameListener;
import com.lanrelor.reunion.core.listener.ReunionGameQuitListener;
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
import com.google.gson.Gson;
import com.pelranor.androidbase.DownLoadApk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UnityPlayerActivity so the Unity player hosts the screen, while this class adds the Java
 * side of the bridge; most public methods have no caller inside this class.
 */
public class MainActivity extends UnityPlayerActivity {

  // 静态实例
  public static MainActivity instance;

  private static String APP_FILE_PATH;
  private static final String TAG = "BYDRQPB";
  /**
   * Only permission results carrying this code are reported as granted or denied in
   * onRequestPermissionsResult; results with other codes skip that report but still reach initSdk.
   */
  private static final int REQUEST_PERMISSION_CODE = 100000; // 权限请求码
  /**
   * Set only when ReunionSDK.checkPermission reports an earlier agreement; the onAgree path leaves
   * it unchanged.
   */
  private static boolean hasRequestPermission = false; // 是否已经请求过权限
  private static Map<String, Integer> userMap = new HashMap<>();
  /**
   * Static, so it outlives a recreated activity within the same process; it only ever goes from
   * false to true, inside onReunionSDKInitResult.
   */
  private static boolean isReunionSDKInitiated = false;
  /**
   * These three values are held from doReunionSDKInit until the end of the consent chain, because
   * initSdk runs later from asynchronous callbacks and builds its ReunionConfig from them;
   * onConfirmPrivacy and initSdkWithoutPrivacy overwrite them.
   */
  private static int mReunionSDKDebugMode = 0;
  private static int mReunionSDKLogMode = 0;
  private static int mCpChannelId = 0;
  /**
   * Replaced by a new Point on each getReunionSDKScreenResolution call.
   */
  private static Point mScreen = null;
  // 申请权限列表
  private static final String[] permissionIds = new String[] {
      android.Manifest.permission.READ_EXTERNAL_STORAGE,
      android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
  };

  /**
   * Cache for getOaidWithProtection; stays empty when the lookup failed or returned no OAID.
   */
  private String mCachedOaid = "";
  /**
   * Becomes true after the first getOaidWithProtection call whatever its outcome, so a failed
   * lookup is not repeated for this activity instance.
   */
  private boolean mHaveGetOaid = false;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.d(TAG, "MainActivity onCreate!!!!");
    super.onCreate(savedInstanceState);
    // Published before anything else so the static requestPermissions and the login callbacks,
    // which go through MainActivity.instance, reach this activity; a later onCreate replaces it.
    MainActivity.instance = this;

    // 关键代码：通知系统不要隐藏瀏海屏Cutout，你的APP要显示到瀏海屏区域。
    WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    // The cutout mode field exists only from API 28, so older devices keep the default window
    // layout.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // Short-edges mode lets the window content extend into a display cutout on the short screen
      // edges.
      localLayoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    // Changes to the LayoutParams returned by getAttributes take effect only once passed back
    // through setAttributes.
    getWindow().setAttributes(localLayoutParams);

    Log.d(TAG, "FinishSetWindow");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Log.d(TAG, "APP onConfigurationChanged!!!!");
    // Sizes are sent in density-independent pixels; for example a 392 by 851 dp screen sends
    // onResolutionChanged@392@851.
    SendUnity("onResolutionChanged" + "@" + newConfig.screenWidthDp + "@" + newConfig.screenHeightDp);
  }

  /**
   * Every result path in this class ends here: the string goes to the Unity object GlobalObject,
   * method OnReceivedFromAndroid, and starts with an event name followed by '@'-separated fields.
   */
  public void SendUnity(String messageValue) {
    UnityPlayer.UnitySendMessage("GlobalObject", "OnReceivedFromAndroid", messageValue);
  }

  public void DownLoadApk(String url) {
    // Uses UnityPlayer.currentActivity rather than this activity, with a fixed title string.
    DownLoadApk.Download(url, "下载程序", UnityPlayer.currentActivity);
  }

  public String getPrivacyUrl() {
    // optString returns an empty string when the key is absent, so this and the four getters below
    // give '' rather than null for a missing link.
    return ReunionSDK.getPrivacyConfig().optString("privacyPolicy");
  }

  public String getAgreementUrl() {
    return ReunionSDK.getPrivacyConfig().optString("userAgreement");
  }

  public String getThirdPartyUrl() {
    return ReunionSDK.getPrivacyConfig().optString("shareSdkUrl");
  }

  public String getPersonalUrl() {
    return ReunionSDK.getPrivacyConfig().optString("personalInfoUrl");
  }

  public String getAccountDeleteUrl() {
    return ReunionSDK.getPrivacyConfig().optString("accountDeleteUrl");
  }

  public boolean isPrivacyAgreedInInitialPage() {
    // The preferences file is named after the package plus 'SharedPref'; a missing key defaults to
    // 0, so only a stored 1 counts as agreed and any other value, such as 2, reads as not agreed.
    SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "SharedPref",
        Context.MODE_PRIVATE);
    return sharedPreferences.getInt("isPrivacyAgreed", 0) == 1;
  }

  public void InstallApk(String apkFilePath) {
    InstallApkUtil.install(this, apkFilePath);
  }

  /**
   * Reads the static flag, which turns true only after onReunionSDKInitResult has seen its first
   * 'success'.
   */
  public boolean isReunionSDKInitiated() {
    return isReunionSDKInitiated;
  }

  public int getReunionSDKChannelId() {
    return ReunionSDK.getChannelId();
  }

  /**
   * 获取次渠道标志
   */
  public int getReunionSDKSecondaryChannelId() {
    return ReunionSDK.getSecondaryChannelId();
  }

  /**
   * 获取子渠道标志
   */
  public String getReunionSDKSubChannelId() {
    return ReunionSDK.getSubChannelId();
  }

  /**
   * 获得在分发平台申请的媒体平台id
   */
  public int getReunionSDKMediaId() {
    return ReunionSDK.getAdMediaId();
  }

  /**
   * 获取在分发平台申请的appId
   */
  public String getReunionSDKAppId() {
    return ReunionSDK.getAppId();
  }

  /**
   * 获取媒介平台的唯一标记
   */
  public int getReunionSDKApcId() {
    return ReunionSDK.getApcId();
  }


  public String getReunionSDKMac() {
    // The OAID is looked up at most once per activity instance; later calls get the cached value.
    String oaid = getOaidWithProtection();
    // An empty OAID, or one longer than 40 characters, falls back to the Android ID: a
    // 36-character OAID is returned as is, a 64-character one is replaced.
    if (!oaid.isEmpty() && oaid.length() <= 40) {
      return oaid;
    }
    return OrionDeviceHelper.getAndroidId();
  }

  public String getReunionSDKNetInfo() {
    // Maps the numeric type to a label: -2 gives WEAK, -1 LOST, 1 WIFI and 2 to 5 the matching
    // generation; 0 and anything outside -2..5, such as 7, end up as UKNW.
    int netType = OrionDeviceHelper.getNetworkType(this);
    if (netType == -2) {
      return "WEAK";
    } else if (netType == -1) {
      return "LOST";
    } else if (netType == 0) {
      return "UKNW";
    } else if (netType == 1) {
      return "WIFI";
    } else if (netType == 2) {
      return "2G";
    } else if (netType == 3) {
      return "3G";
    } else if (netType == 4) {
      return "4G";
    } else if (netType == 5) {
      return "5G";
    }
    return "UKNW";
  }

  public String getReunionSDKOsVersion() {
    return OrionDeviceHelper.getOsVersion();
  }

  public String getReunionSDKPhoneName() {
    // Brand and model joined by a single space.
    return OrionDeviceHelper.getBrand() + " " + OrionDeviceHelper.getModel();
  }

  public void doReunionSDKLogin() {
    // Before the SDK has reported success once, the request is dropped silently and Unity gets no
    // login result.
    if (isReunionSDKInitiated()) {
      doLogin();
    }
  }

  public void doReunionSDKLogout() {
    // ReunionSDK.logout is started on a new thread, so this method returns at once; both outcomes
    // reach Unity under onReunionSDKLogoutResult, with the failure message taking the place of
    // 'success'.
    new Thread(
        new Runnable() {
          @Override
          public void run() {
            ReunionSDK.logout(
                MainActivity.this,
                new ReunionLogoutListener() {
                  @Override
                  public void onSuccess() {
                    SendUnity("onReunionSDKLogoutResult" + "@" + "success");
                  }

                  @Override
                  public void onFailed(String message) {
                    SendUnity("onReunionSDKLogoutResult" + "@" + message);
                  }
                });
          }
        })
        .start();
  }

  public int getEmulator() {
    return OrionDeviceHelper.getEmulator();
  }

  /**
   * 获取设备型号。
   *
   * @return 返回设备型号
   */
  public String getModel() {
    return OrionDeviceHelper.getModel();
  }

  /**
   * 获取设备品牌。
   *
   * @return 返回设备品牌
   */
  public String getBrand() {
    return OrionDeviceHelper.getBrand();
  }

  /**
   * 获取root状态
   */
  public int getRootState() {
    return OrionDeviceHelper.getRootState();
  }

  /**
   * 获取adb状态
   */
  public int getAdbState() {
    return OrionDeviceHelper.getAdbState();
  }

  /**
   * 获取hook状态
   */
  public int getHookState() {
    return OrionDeviceHelper.getHookState();
  }

  /**
   * 打开应用内升级或者应用商店升级
   */
  public void openUpdateInAppOrStore() {
    // A successful launch is ignored; only a failure reaches the player, as a toast carrying the
    // failure message.
    GaiaPlugin.openUpdateInAppOrStore(
        this,
        new ReunionListener() {
          @Override
          public void onSuccess() {
            return;
          }

          @Override
          public void onFailed(String message) {
            showToast(String.format("拉起失败:%s", message));
          }
        });
  }

  /**
   * 充值结果
   */
  public void sendReunionSDKInfullResult(boolean result, String message) {
    // Produces onReunionSDKInfullResult@success@<message> or the same with fail; a cancelled
    // payment, for example, sends onReunionSDKInfullResult@fail@取消.
    if (result) {
      SendUnity("onReunionSDKInfullResult" + "@" + "success" + "@" + message);
    } else {
      SendUnity("onReunionSDKInfullResult" + "@" + "fail" + "@" + message);
    }
  }

  /**
   * Reports the payment request first, then starts ReunionSDK.pay. Every listener outcome goes to
   * Unity through sendReunionSDKInfullResult, and only success and cancel also send a report
   * event. infullType, currencyType and count fill the useType, goodsCategory and quantityOfGoods
   * slots of the request and cancel reports, while the useType parameter goes to the SDK pay call
   * itself; channelPayType is used only by the success report.
   */
  public void doReunionSDKGameUserPay(String appOrderNo, int amount, String productId,
      String productName, String payload, String version, String accessToken, String attr,
      String callBackUrl, String spTradeNo,
      int customChannel, int useType,
      int infullType, int currencyType, int count, String channelPayType) {
    ReunionPayListener listener = new ReunionPayListener() {
      @Override
      public void onSuccess() {
        // Unity is told first, then the success report records the order, product, amount and
        // channelPayType.
        sendReunionSDKInfullResult(true, "成功");
        // 上报CP支付成功事件
        doReportEventSDKUserInfullSuccess(appOrderNo, productId, productName, amount, channelPayType);
      }

      // A pending payment is sent with the fail status and 延迟 as its message; no report event
      // follows.
      @Override
      public void onDealing() {
        // 支付处理中
        sendReunionSDKInfullResult(false, "延迟");
      }

      @Override
      public void onError(String message) {
        // Errors reach Unity and are also shown as a toast; no report event is sent.
        sendReunionSDKInfullResult(false, message);
        showToast(message);
      }

      @Override
      public void onCancel() {
        sendReunionSDKInfullResult(false, "取消");
        // 上报支付取消事件
        doReportEventGameUserInfullCancel(appOrderNo, productId, productName, infullType, currencyType,
            count, amount);
      }

      // The limit type itself is not forwarded; Unity only sees 防沉迷.
      @Override
      public void onAddictLimit(AddictLimitType type) {
        // 防沉迷限制不能购买，这里提示
        sendReunionSDKInfullResult(false, "防沉迷");
      }
    };

    // Passed empty to ReunionSDK.pay, so no extra properties are attached to the order.
    JSONObject propertiesInfo = new JSONObject();

    // 上报支付请求事件
    doReportEventGameUserInfullRequest(appOrderNo, productId, productName, infullType, currencyType,
        count, amount);
    // The request report has already been sent at this point, so it exists even when the payment
    // never calls back.
    ReunionSDK.pay(this, listener, appOrderNo, amount, productId, productName, payload, version,
        accessToken, propertiesInfo, attr, callBackUrl, spTradeNo, customChannel, useType);
  }

  /**
   * Same flow as doReunionSDKGameUserPay but through ReunionSDK.specifyPay with the pay type fixed
   * to PayType.ALI_PAY_TRADE; only the error outcome differs.
   */
  public void doReunionSDKGameUserSpecifyPay(String appOrderNo, int amount, String productId,
      String productName, String productType, String productDesc, String prePage, String notifyUrl,
      String returnUrl, String expandData,
      int addictLimitFlag, int cpUserId,
      int infullType, int currencyType, int count, String channelPayType) {
    ReunionPayListener listener = new ReunionPayListener() {
      @Override
      public void onSuccess() {
        sendReunionSDKInfullResult(true, "成功");
        // 上报CP支付成功事件
        doReportEventSDKUserInfullSuccess(appOrderNo, productId, productName, amount, channelPayType);
      }

      @Override
      public void onDealing() {
        // 支付处理中
        sendReunionSDKInfullResult(false, "延迟");
      }

      @Override
      public void onError(String message) {
        // 指定支付失败的部分, 选择其他的支付方式进行支付
        doReunionSDKGameUserPay(appOrderNo, amount, productId, productName, productType, productDesc,
            prePage, notifyUrl, returnUrl, expandData, addictLimitFlag,
            cpUserId, infullType, currencyType, count, channelPayType);
      }

      @Override
      public void onCancel() {
        sendReunionSDKInfullResult(false, "取消");
        // 上报支付取消事件
        doReportEventGameUserInfullCancel(appOrderNo, productId, productName, infullType, currencyType,
            count, amount);
      }

      @Override
      public void onAddictLimit(AddictLimitType type) {
        // 防沉迷限制不能购买，这里提示
        sendReunionSDKInfullResult(false, "防沉迷");
      }
    };

    JSONObject propertiesInfo = new JSONObject();

    // 上报支付请求事件
    doReportEventGameUserInfullRequest(appOrderNo, productId, productName, infullType, currencyType,
        count, amount);
    // As in the general path, the request report precedes the payment call.
    ReunionSDK.specifyPay(this, listener, appOrderNo, amount, productId, productName, productType,
        productDesc,
        prePage, propertiesInfo, notifyUrl, returnUrl, expandData, addictLimitFlag, cpUserId,
        PayType.ALI_PAY_TRADE);
  }

  /**
   * Only stores the settings; initialisation happens at the end of the privacy, permission and
   * channel-privacy chain that checkPrivacy starts.
   */
  public void doReunionSDKInit(int debugMode, int printLog, int channelId) {
    mReunionSDKDebugMode = debugMode;
    mReunionSDKLogMode = printLog;
    mCpChannelId = channelId;
    checkPrivacy();
  }

  /**
   * Updates the stored settings without starting anything; a later initSdk builds its config from
   * them.
   */
  public void onConfirmPrivacy(int debugMode, int printLog, int channelId) {
    // 玩家确认隐私仅接收信息而无需处理
    mReunionSDKDebugMode = debugMode;
    mReunionSDKLogMode = printLog;
    mCpChannelId = channelId;
  }

  /**
   * Skips the consent chain and initialises directly with the given settings.
   */
  public void initSdkWithoutPrivacy(int debugMode, int printLog, int channelId) {
    // 不经过隐私更新直接初始化sdk
    mReunionSDKDebugMode = debugMode;
    mReunionSDKLogMode = printLog;
    mCpChannelId = channelId;
    ReunionConfig config =
        new ReunionConfig.builder().initDebugMode(mReunionSDKDebugMode)
            .initLogMode(mReunionSDKLogMode).build();
    // Unlike initSdk, the listener is registered before ReunionSDK.init, and Unity hears of
    // success only when the SDK calls onFinish.
    ReunionSDK.setSdkInitListener(
        new ReunionCommonListener() {
          @Override
          public void onFinish() {
            onReunionSDKInitResult("success");
          }
        });
    ReunionSDK.init(this, config, mCpChannelId);
  }

  public void doReunionSdkCancelVerifyIdCheck() {
    ReunionSDK.cancelVerifyIdCheck();
  }

  public void doReunionSdkVerifyIdentity() {
    ReunionSDK.verifyIdentity(
        this,
        new ReunionVerifyIdentityListener() {
          @Override
          public void onSuccess(JSONObject jsonObject) {
            // optInt yields 0 when adultFlag is missing, so only an explicit 1 passes; a missing
            // flag or 0 sends the under-age failure text.
            int adultFlag = jsonObject.optInt("adultFlag");
            if (adultFlag == 1) {
              SendUnity("onReunionSdkVerifyIdentityResult" + "@" + "success" + "@" + "认证成功");
            } else {
              SendUnity("onReunionSdkVerifyIdentityResult" + "@" + "failed" + "@" + "未成年用户无法进入游戏");
            }
          }

          @Override
          public void onFailed(String message) {
            SendUnity("onReunionSdkVerifyIdentityResult" + "@" + "failed" + "@" + message);
          }

          @Override
          public void onUnsupported() {
            SendUnity(
                "onReunionSdkVerifyIdentityResult" + "@" + "unsupported" + "@" + "不支持实名认证");
          }
        });
  }

  public void onReunionSDKInitResult(String message) {
    LogUtil.warn("onReunionSDKInitResult@" + message);
    // Only the first 'success' while the flag is false has an effect; other messages and repeated
    // successes are only logged, so the listeners below are registered once per process.
    if ("success".equals(message) & !isReunionSDKInitiated) {
      SendUnity("onReunionSDKInitResult" + "@" + message);
      // Unity is told before the flag is set, and the flag is set before the listeners are
      // registered.
      isReunionSDKInitiated = true;

      // An account switch reaches Unity as the same message a logout sends, and the SDK is then
      // told the game has quit through onQuit.
      ReunionSDK.setSwitchAccountListener(new ReunionSwitchAccountListener() {
        @Override
        public void onSwitch(ReunionGameQuitListener reunionGameQuitListener) {
          SendUnity("onReunionSDKLogoutResult" + "@" + "success");
          reunionGameQuitListener.onQuit();
        }
      });

      // A replaced order reaches Unity only when its payload carries a non-empty platformOrderNo;
      // otherwise nothing is sent.
      ReunionSDK.setReunionOrderListener(new ReunionOrderListener() {
        @Override
        public void onReplaceOrder(String orderId, JSONObject jsonObject) {
          String paySuccessTradeNo = jsonObject.optString("platformOrderNo");
          if (!paySuccessTradeNo.isEmpty()) {
            SendUnity("onReplaceOrder@" + paySuccessTradeNo);
          }
        }
      });
    }
  }

  public void setReunionSDKFloatView() {
    // This and the next three methods each call ReunionSDK.callFunction with a different FuncType
    // and report nothing back.
    ReunionSDK.callFunction(this, FuncType.FLOAT_VIEW);
  }

  public void setReunionSDKFloatHide() {
    ReunionSDK.callFunction(this, FuncType.FLOAT_HIDE);
  }

  public void deleteReunionSDKAccount() {
    ReunionSDK.callFunction(this, FuncType.DEL_ACCOUNT);
  }

  public void openReunionSDKPersonalCenter() {
    ReunionSDK.callFunction(this, FuncType.OPEN_PERSONAL_CENTER);
  }

  public void openReunionSDKWebView(String url) {
    // Passed empty as the web view configuration; success and back events are ignored, and only a
    // failure shows a toast.
    JSONObject initWebViewConfig = new JSONObject();
    ReunionSDK.openWebView(this, url, new ReunionWebViewListener() {
      @Override
      public void onSuccess() {

      }

      @Override
      public void onBack(JSONObject networkConfig) {

      }

      @Override
      public void onFailed(String message) {
        showToast(message);
      }
    }, initWebViewConfig);
  }

  public void onReunionSDKLoginResult(String result, String authCode) {
    // Sends onReunionSDKLoginResult@<result>@<authCode>; on failure the third field carries the
    // error message instead of a code.
    LogUtil.warn("onReunionSDKLoginResult: onReunionSDKLoginResult@" + result + "@" + authCode);
    SendUnity("onReunionSDKLoginResult" + "@" + result + "@" + authCode);
  }

  /**
   * These public wrappers call the private report helpers further down, which add the current time
   * and an empty extras object.
   */
  public void doReunionSDKReportGameStart() {
    doReportGameStart();
  }

  public void doReunionSDKReportGameEnd() {
    doReportGameEnd();
  }

  public void doReunionSDKReportGameExit() {
    doReportGameExit();
  }

  public void doReunionSDKReportCreateRole(
      String userId,
      String serverId,
      String roleLevel,
      String roleId,
      String roleName,
      String guildName,
      String balance,
      String vip) {
    // Numeric fields arrive as strings and are parsed without a try block, so a non-numeric
    // roleLevel, balance or vip throws NumberFormatException to the caller and no event is sent;
    // balance is parsed as long, so 3000000000 is accepted. The three methods below follow the
    // same rule.
    doReportEventCreateRole(
        userId,
        serverId,
        Integer.parseInt(roleLevel),
        roleId,
        roleName,
        guildName,
        Long.parseLong(balance),
        Integer.parseInt(vip));
  }

  public void doReunionSDKReportRoleLogin(
      String userId,
      String serverId,
      String roleLevel,
      String roleId,
      String roleName,
      String guildName,
      String balance,
      String vip) {
    doReportEventRoleLogin(
        userId,
        serverId,
        Integer.parseInt(roleLevel),
        roleId,
        roleName,
        guildName,
        Long.parseLong(balance),
        Integer.parseInt(vip));
  }

  public void doReunionSDKReportRoleLogout(
      String userId,
      String serverId,
      String roleLevel,
      String roleId,
      String roleName,
      String guildName,
      String balance,
      String vip) {
    doReportEventRoleLogout(
        userId,
        serverId,
        Integer.parseInt(roleLevel),
        roleId,
        roleName,
        guildName,
        Long.parseLong(balance),
        Integer.parseInt(vip));
  }

  public void doReunionSDKReportRoleSet(
      String userId,
      String serverId,
      String roleLevel,
      String roleId,
      String roleName,
      String guildName,
      String balance,
      String vip) {
    doReportEventRoleSet(
        userId,
        serverId,
        Integer.parseInt(roleLevel),
        roleId,
        roleName,
        guildName,
        Long.parseLong(balance),
        Integer.parseInt(vip));
  }

  public void doReunionSDKReportEventCustom(String eventName) {
    // Sent with the current time and no extra properties.
    ReunionSDK.reportEventCustom(eventName, System.currentTimeMillis(), new JSONObject());
  }

  public void doReunionSDKReportEventCustomWithExtraInfo(String eventName, String extraInfo) {
    try {
      // An extraInfo that is not a JSON object makes the constructor throw; the exception is
      // logged and no event is sent.
      ReunionSDK.reportEventCustom(eventName, System.currentTimeMillis(), new JSONObject(extraInfo));
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKReportEventUserSet(String userSetInfo) {
    try {
      long timestamp = System.currentTimeMillis();
      // The timestamp is taken before parsing; invalid JSON is logged and the report skipped.
      ReunionSDK.reportEventUserSet(new JSONObject(userSetInfo), timestamp);
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKSetSuperProperties(String superProperties) {
    try {
      // Invalid JSON is logged and setSuperProperties is never called, so the current super
      // properties stay as they were; the update method below behaves the same way.
      JSONObject properties = new JSONObject(superProperties);
      ReunionSDK.setSuperProperties(properties);
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKUpdateSuperProperties(String superProperties) {
    try {
      JSONObject properties = new JSONObject(superProperties);
      ReunionSDK.updateSuperProperties(properties);
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public String getReunionSDKUpdateSuperProperties() {
    // Returns the SDK's super properties as JSON text, or an empty string when the SDK returns
    // null.
    JSONObject resultJsonObject = ReunionSDK.getSuperProperties();
    if (resultJsonObject == null) {
      return "";
    } else {
      try {
        return resultJsonObject.toString();
      } catch (Exception exception) {
        LogUtil.printStackTrace(exception);
      }
    }
    return "";
  }

  public void doReunionSDKUnsetSuperProperties(String propertyName) {
    ReunionSDK.unsetSuperProperties(propertyName);
  }

  public void doReunionSDKClearSuperProperties() {
    ReunionSDK.clearSuperProperties();
  }

  public void doReunionSDKReportGameShowStart() {
    doReportGameShowStart();
  }

  public void doReunionSDKReportGameLoadStart() {
    doReportGameLoadStart();
  }

  public void doReunionSDKReportGameLoadEnd() {
    doReportGameLoadEnd();
  }

  public void doReunionSDKReportSDKUserRegister(String type, String userId) {
    try {
      // Integer.parseInt rejects input such as '1.0' or ''; such input is logged and the event
      // dropped, here and in the two methods below.
      doReportEventSDKUserRegister(Integer.parseInt(type), userId);
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKReportSDKUserLogin(String type, String userId) {
    try {
      doReportEventSDKUserLogin(Integer.parseInt(type), userId);
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKReportGameUserRegister(String type, String userId, String serverId) {
    try {
      doReportEventGameUserRegister(Integer.parseInt(type), userId, Integer.parseInt(serverId));
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKReportGameUserLogin(
      String type,
      String userId,
      String serverId,
      String isNewAccount,
      String isNewDevice,
      String playerLevel) {
    try {
      // Boolean.parseBoolean accepts only 'true' in any letter case, so '1' or 'yes' becomes false
      // without error, while type, serverId and playerLevel must parse as integers or the whole
      // event is dropped.
      doReportEventGameUserLogin(
          Integer.parseInt(type),
          userId,
          Integer.parseInt(serverId),
          Boolean.parseBoolean(isNewAccount),
          Boolean.parseBoolean(isNewDevice),
          Integer.parseInt(playerLevel));
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKReportGameUserLogout() {
    doReportEventGameUserLogout();
  }

  public void doReunionSDKReportGameUserBindMobile(String bindMobile) {
    doReportEventGameUserBindMobile(bindMobile);
  }

  public void doReunionSDKReportGameUserIdentity(String identity) {
    doReportEventGameUserIdentity(identity);
  }

  public void doReunionSDKReportInfullRequest(
      String orderNo,
      String productId,
      String productName,
      String useType,
      String goodsCategory,
      String quantityOfGoods,
      String money) {
    try {
      // The four numeric strings are parsed in the order of the helper's int slots; one unparsable
      // value drops the event. The cancel variant below works the same way.
      doReportEventGameUserInfullRequest(
          orderNo,
          productId,
          productName,
          Integer.parseInt(useType),
          Integer.parseInt(goodsCategory),
          Integer.parseInt(quantityOfGoods),
          Integer.parseInt(money));
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKReportInfullCancel(
      String orderNo,
      String productId,
      String productName,
      String useType,
      String goodsCategory,
      String quantityOfGoods,
      String money) {
    try {
      doReportEventGameUserInfullCancel(
          orderNo,
          productId,
          productName,
          Integer.parseInt(useType),
          Integer.parseInt(goodsCategory),
          Integer.parseInt(quantityOfGoods),
          Integer.parseInt(money));
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionSDKReportInfullSuccess(
      String orderNo,
      String productId,
      String productName,
      String useType,
      String goodsCategory,
      String quantityOfGoods,
      String payMode,
      String money) {
    try {
      // payMode stays a string; every other numeric field must parse, or the event is logged and
      // dropped.
      doReportEventGameUserInfullSuccess(
          orderNo,
          productId,
          productName,
          Integer.parseInt(useType),
          Integer.parseInt(goodsCategory),
          Integer.parseInt(quantityOfGoods),
          payMode,
          Integer.parseInt(money));
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public void doReunionReportEventGameAdAddition(
      String planId,
      String adType,
      String callbackUrl) {
    Log.d(TAG, "doReunionReportEventGameAdAddition");
    try {
      // adType must parse as an integer; the helper parses callbackUrl as a JSON object, and its
      // JSONException is caught and logged here too.
      doReportEventGameAdAddition(
          planId,
          Integer.parseInt(adType),
          callbackUrl);
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }

  public String reunionGetDeviceInfo() {
    // Builds a JSON object with the keys oaid, mac, androidId and bokeId and returns it as text;
    // the oaid value comes from the one-time cache.
    JSONObject deviceInfo = new JSONObject();
    try {
      deviceInfo.put("oaid", getOaidWithProtection());
      deviceInfo.put("mac", OrionDeviceHelper.getMac());
      deviceInfo.put("androidId", OrionDeviceHelper.getAndroidId());
      deviceInfo.put("bokeId", ReunionSDK.getClientId());
    } catch (JSONException ignored) {
      // make lint happy
    }
    return deviceInfo.toString();
  }

  private String getOaidWithProtection() {
    // 只尝试获取一次OAID，之后返回缓存值
    try {
      // The query runs only on the first call for this activity instance.
      if (!mHaveGetOaid && mCachedOaid.isEmpty()) {
        Gson gson = new Gson();
        // The synchronous info is JSON text parsed into a raw Map; a null or unparsable result, or
        // a non-string OAID, throws and lands in the catch block, while a missing OAID key leaves
        // an empty cache.
        Map infoJson = gson.fromJson(OrionDeviceHelper.getMsaIdInfoSync(), Map.class);
        String oaid = (String) infoJson.get("OAID");
        mCachedOaid = oaid == null ? "" : oaid;
      }
    } catch (Exception exception) {
      mCachedOaid = "";
    }
    // Set outside the try so that a failed attempt also counts as the one lookup.
    mHaveGetOaid = true;
    return mCachedOaid;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  protected void onPause() {
    Log.d(TAG, "MainActivity onPause!!!!");
    super.onPause();
    // Each lifecycle method here runs the base class first and then notifies ReunionSDK.
    ReunionSDK.onPause(this);
  }

  @Override
  protected void onStart() {
    Log.d(TAG, "MainActivity onStart!!!!");
    super.onStart();
    ReunionSDK.onStart(this);
  }

  @Override
  protected void onRestart() {
    Log.d(TAG, "MainActivity onRestart!!!!");
    super.onRestart();
    // Restart and stop pass PlayerState.LOBBY with no extra data.
    ReunionSDK.onRestart(this, PlayerState.LOBBY, null);
    super.onResume();
    super.onWindowFocusChanged(true);
  }

  @Override
  protected void onResume() {
    Log.d(TAG, "MainActivity onResume!!!!");
    super.onResume();
    super.onWindowFocusChanged(true);
    ReunionSDK.onResume(this);
  }

  @Override
  protected void onStop() {
    Log.d(TAG, "MainActivity onStop!!!!");
    super.onPause();
    super.onWindowFocusChanged(false);
    super.onStop();
    ReunionSDK.onStop(this, PlayerState.LOBBY, null);
  }

  @Override
  protected void onDestroy() {
    Log.d(TAG, "MainActivity onDestroy!!!!");
    super.onDestroy();
    ReunionSDK.onDestroy(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.d(TAG, "MainActivity onActivityResult!!!!");
    super.onActivityResult(requestCode, resultCode, data);
    // Every result is forwarded, whatever its request code.
    ReunionSDK.onActivityResult(this, requestCode, resultCode, data);
  }

  private void doReportGameStart() {
    // The report helpers below take the timestamp when they run rather than receiving it from the
    // caller.
    ReunionSDK.reportGameStart(this, System.currentTimeMillis(), new JSONObject());
  }

  private void doReportGameEnd() {
    ReunionSDK.reportGameEnd(this, System.currentTimeMillis(), new JSONObject());
  }

  private void doReportGameExit() {
    ReunionSDK.reportEventAppExit(System.currentTimeMillis(), new JSONObject());
  }

  private void doReportEventCreateRole(
      String userId,
      String serverId,
      int roleLevel,
      String roleId,
      String roleName,
      String guildName,
      long balance,
      int vip) {
    ReunionSDK.reportEventCreateRole(
        this,
        userId,
        serverId,
        roleLevel,
        roleId,
        roleName,
        guildName,
        System.currentTimeMillis(),
        balance,
        vip,
        new JSONObject());
  }

  private void doReportEventRoleLogin(
      String userId,
      String serverId,
      int roleLevel,
      String roleId,
      String roleName,
      String guildName,
      long balance,
      int vip) {
    ReunionSDK.reportEventRoleLogin(
        this,
        userId,
        serverId,
        roleLevel,
        roleId,
        roleName,
        guildName,
        System.currentTimeMillis(),
        balance,
        vip,
        new JSONObject());
  }

  private void doReportEventRoleLogout(
      String userId,
      String serverId,
      int roleLevel,
      String roleId,
      String roleName,
      String guildName,
      long balance,
      int vip) {
    ReunionSDK.reportEventRoleLogout(
        this,
        userId,
        serverId,
        roleLevel,
        roleId,
        roleName,
        guildName,
        System.currentTimeMillis(),
        balance,
        vip,
        new JSONObject());
  }

  private void doReportEventRoleSet(
      String userId,
      String serverId,
      int roleLevel,
      String roleId,
      String roleName,
      String guildName,
      long balance,
      int vip) {
    ReunionSDK.reportEventRoleSet(
        this,
        userId,
        serverId,
        roleLevel,
        roleId,
        roleName,
        guildName,
        System.currentTimeMillis(),
        balance,
        vip,
        new JSONObject());
  }

  private void doReportGameShowStart() {
    ReunionSDK.reportGameShowStart(new JSONObject());
  }

  private void doReportGameLoadStart() {
    // Load start and load end are sent as custom events with fixed names rather than through
    // dedicated report calls.
    ReunionSDK.reportEventCustom("#pubGameLoadStart", System.currentTimeMillis(), new JSONObject());
  }

  private void doReportGameLoadEnd() {
    ReunionSDK.reportEventCustom("#pubGameLoadEnd", System.currentTimeMillis(), new JSONObject());
  }

  private void doReportEventSDKUserRegister(int type, String userId) {
    ReunionSDK.reportEventRegister(type, userId, System.currentTimeMillis(), new JSONObject());
  }

  private void doReportEventSDKUserLogin(int type, String userId) {
    ReunionSDK.reportEventLogin(type, userId, System.currentTimeMillis(), new JSONObject());
  }

  // 渠道充值上报接口
  private void doReportEventSDKUserInfullSuccess(
      String appOrderNo,
      String productId,
      String productName,
      int amount,
      String payType) {
    // This overload carries only amount and payType; both success helpers pass true as the last
    // argument.
    ReunionSDK.reportEventInfullSuccess(
        appOrderNo,
        System.currentTimeMillis(),
        productId,
        productName,
        amount,
        payType,
        new JSONObject(),
        true);
  }

  private void doReportEventGameUserRegister(int type, String userId, int serverId) {
    // Shares its name with the SDK-level register report; the extra serverId argument selects this
    // overload.
    ReunionSDK.reportEventRegister(type, userId, serverId, System.currentTimeMillis(), new JSONObject());
  }

  private void doReportEventGameUserLogin(int type, String userId, int serverId, boolean isNewAccount,
      boolean isNewDevice, int playerLevel) {
    ReunionSDK.reportEventLogin(type, userId, serverId, System.currentTimeMillis(),
        isNewAccount, isNewDevice, playerLevel, new JSONObject());
  }

  private void doReportEventGameUserLogout() {
    ReunionSDK.reportEventLogout(System.currentTimeMillis(), new JSONObject());
  }

  private void doReportEventGameUserBindMobile(String bindMobile) {
    ReunionSDK.reportEventBindMobile(bindMobile, System.currentTimeMillis(), new JSONObject());
  }

  private void doReportEventGameUserIdentity(String identity) {
    ReunionSDK.reportEventIdentity(identity, System.currentTimeMillis(), new JSONObject());
  }

  private void doReportEventGameUserInfullRequest(
      String orderNo,
      String productId,
      String productName,
      int useType,
      int goodsCategory,
      int quantityOfGoods,
      int money) {
    ReunionSDK.reportEventInfullRequest(
        orderNo,
        System.currentTimeMillis(),
        productId,
        productName,
        useType,
        goodsCategory,
        quantityOfGoods,
        money,
        new JSONObject());
  }

  private void doReportEventGameUserInfullCancel(
      String orderNo,
      String productId,
      String productName,
      int useType,
      int goodsCategory,
      int quantityOfGoods,
      int money) {
    ReunionSDK.reportEventInfullCancel(
        orderNo,
        System.currentTimeMillis(),
        productId,
        productName,
        useType,
        goodsCategory,
        quantityOfGoods,
        money,
        new JSONObject());
  }

  private void doReportEventGameUserInfullSuccess(
      String orderNo,
      String productId,
      String productName,
      int useType,
      int goodsCategory,
      int quantityOfGoods,
      String payMode,
      int money) {
    ReunionSDK.reportEventInfullSuccess(
        orderNo,
        System.currentTimeMillis(),
        productId,
        productName,
        useType,
        goodsCategory,
        quantityOfGoods,
        money,
        payMode,
        new JSONObject(),
        true);
  }

  private void doReportEventGameAdAddition(
      String planId,
      int adType,
      String callbackUrl) throws JSONException {
    long ts = System.currentTimeMillis();
    JSONObject adInfo = new JSONObject();
    // A null callbackUrl sends an empty object; a non-null string that is not a JSON object throws
    // JSONException to the caller.
    ReunionSDK.reportEventGameAdAddition(planId, adType, ts,
        callbackUrl != null ? new JSONObject(callbackUrl) : adInfo);
  }

  private void checkPrivacy() {
    // First step of the consent chain: an earlier or a new agreement both move on to
    // checkPermission.
    ReunionSDK.checkPrivacy(
        this,
        new CheckPrivacyListener() {
          @Override
          public void hasAgreed() {
            checkPermission();
          }

          @Override
          public void onAgree() {
            checkPermission();
          }

          @Override
          public void onRefuse() {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            // The dialog cannot be dismissed by back or outside taps, so the player must choose:
            // confirm ends the process, cancel runs the privacy check again. The two later steps
            // use the same pattern.
            builder
                .setMessage("您确定要拒绝隐私政策、用户协议和第三方信息共享清单吗？拒绝后将直接退出游戏客户端哦")
                .setCancelable(false)
                .setPositiveButton(
                    "确定",
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        // Ends the process directly, without finishing the activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                      }
                    })
                .setNegativeButton(
                    "取消",
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        checkPrivacy();
                      }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
          }
        });
  }

  private void checkPermission() {
    ReunionSDK.checkPermission(
        this,
        new ReunionPermissionListener() {
          @Override
          public void hasAgreed() {
            // Only the already-agreed path records the flag; both paths continue to
            // openChannelPrivacy.
            hasRequestPermission = true;
            openChannelPrivacy();
          }

          @Override
          public void onAgree() {
            openChannelPrivacy();
          }

          @Override
          public void onRefuse() {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder
                .setMessage("您确定要拒绝权限申请吗？拒绝后将直接退出游戏客户端哦")
                .setCancelable(false)
                .setPositiveButton(
                    "确定",
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                      }
                    })
                .setNegativeButton(
                    "取消",
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        checkPermission();
                      }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
          }
        });
  }

  private void openChannelPrivacy() {
    ReunionSDK.openChannelPrivacy(
        this,
        new ReunionPrivacyListener() {
          @Override
          public void onAgree() {
            // Last step: initialisation happens only after privacy, permission and channel privacy
            // have all been accepted.
            initSdk();
          }

          @Override
          public void onRefuse() {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder
                .setMessage("您确定要拒绝用户协议吗？拒绝后将直接退出游戏客户端哦")
                .setCancelable(false)
                .setPositiveButton(
                    "确定",
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                      }
                    })
                .setNegativeButton(
                    "取消",
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int id) {
                        openChannelPrivacy();
                      }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
          }
        });
  }

  private void initSdk() {
    ReunionConfig config =
        new ReunionConfig.builder().initDebugMode(mReunionSDKDebugMode)
            .initLogMode(mReunionSDKLogMode).build();
    // Uses the settings stored by doReunionSDKInit or a later onConfirmPrivacy.
    ReunionSDK.init(MainActivity.this, config, mCpChannelId); // 初始化SDK，此接口必须要调用
    // Success is reported as soon as init returns, without waiting for an SDK callback; the guard
    // in onReunionSDKInitResult stops a repeated initSdk from re-registering listeners, though
    // ReunionSDK.init itself runs again.
    onReunionSDKInitResult("success");
  }

  // ReunionSdk登录
  private void doLogin() {
    ReunionSDK.login(MainActivity.this, new ReunionLoginListener() {  // 调起Reunion的登录界面
      @Override
      public void onSuccess(JSONObject jsonObject) {
        // optString gives an empty code when authCode is missing, and Unity still receives it as a
        // success.
        String authCode = jsonObject.optString("authCode");
        MainActivity.instance.onReunionSDKLoginResult("success", authCode);
      }

      @Override
      public void onFailed(int errorCode, String message) {
        MainActivity.this.showToast(message);
        MainActivity.instance.onReunionSDKLoginResult("fail", message);
      }

      @Override
      public void onAddictLimit(AddictLimitType addictLimitType) {
        // The limit only shows a toast; Unity receives no login result in this case.
        MainActivity.this.showToast("防沉迷限制不能登录!");
      }
    });
  }

  public void doReunionSDKReportSDKUserInfullSuccess(
      String orderNo,
      String productId,
      String productName,
      String money,
      String payType) {
    try {
      // money must parse as an int, or the report is logged and dropped.
      doReportEventSDKUserInfullSuccess(orderNo, productId, productName, Integer.parseInt(money), payType);
    } catch (Exception exception) {
      LogUtil.printStackTrace(exception);
    }
  }


  public void doExitGame() {
    // Nothing ends until the player confirms in the SDK dialog; cancel returns to the game with no
    // message to Unity.
    ReunionSDK.exitGame(MainActivity.this, new ReunionExitGameListener() {
      // new Handler() binds to the calling thread's Looper, so this runs only on a thread that has
      // one; the process is killed 500 ms later, after the exit report call below.
      @Override
      public void onConfirm() {
        // 如果玩家确定要退出游戏，游戏需要等待一段时间后通过killProcess(pid)方式杀死进程，退出游戏
        new Handler().postDelayed(new Runnable() {
          public void run() {
            //执行此命令杀死CP应用进程
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
          }
        }, 500);
        // Runs right away, before the delayed kill, with null instead of an empty extras object.
        ReunionSDK.reportEventAppExit(System.currentTimeMillis(), null);
      }

      @Override
      public void onCancel() {
        // 正常返回游戏即可
      }
    });
  }

  /**
   * 显示失败时(调用线程没有 Looper)交给主线程重试
   */
  private void showToast(String msg) {
    // The first attempt uses the calling thread; if it throws, the same toast is posted to the UI
    // thread, so callers on any thread can use this method.
    try {
      Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } catch (Exception e) {
      LogUtil.printStackTrace(e);
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Toast toast = Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
        }
      });
    }
  }

  /**
   * Uses instance to send a RequestWriteExStorage custom event first, so onCreate must already
   * have run or this throws NullPointerException.
   */
  public static void requestPermissions(final Activity activity, final String[] permissions, final int requestCode) {
    // 上报请求权限事件
    instance.doReunionSDKReportEventCustom("RequestWriteExStorage");
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Activities that implement the validator have the request code checked before the system
      // request is made.
      if (activity instanceof ActivityCompat.RequestPermissionsRequestCodeValidator) {
        ((ActivityCompat.RequestPermissionsRequestCodeValidator) activity).validateRequestPermissionsRequestCode(requestCode);
      }

      activity.requestPermissions(permissions, requestCode);
    } else if (activity instanceof ActivityCompat.OnRequestPermissionsResultCallback) {
      (new Handler(Looper.getMainLooper())).post(new Runnable() {
        public void run() {
          // Below API 23 no runtime prompt exists, so the result is built from
          // PackageManager.checkPermission for each permission and delivered on the main thread in
          // the same callback shape; activities without the callback receive nothing.
          int[] grantResults = new int[permissions.length];
          PackageManager packageManager = activity.getPackageManager();
          String packageName = activity.getPackageName();
          int permissionCount = permissions.length;

          for (int i = 0; i < permissionCount; ++i) {
            grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
          }

          ((ActivityCompat.OnRequestPermissionsResultCallback) activity).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
      });
    }
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_PERMISSION_CODE) {
      boolean noGrant = false;

      // An empty grantResults array leaves noGrant false and counts as all granted; a single
      // denial, for example results [0, -1], switches to the denied report.
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          noGrant = true;
          break;
        }
      }
      if (!noGrant) {
        LogUtil.debug("权限都授权了!");
        // 用户上报已同意请求权限
        doReunionSDKReportEventCustom("WriteExStorageGranted");
      } else {
        LogUtil.debug("某些权限未开启,请手动开启!");
        // 用户上报未同意请求权限
        doReunionSDKReportEventCustom("WriteExStorageDenied");
      }
    }

    // initSdk runs after every permission result, whatever its request code or outcome.
    initSdk();
  }

  public void shareWord(boolean handDrawn, String content) {
    Log.d(TAG, "shareWord!!!!");
    ReunionListener listener =
        new ReunionListener() {
          @Override
          public void onSuccess() {
            SendUnity("onReunionSDKShareWord" + "@" + "success");
          }

          @Override
          public void onFailed(String message) {
            SendUnity("onReunionSDKShareWord" + "@" + "failed" + "@" + message);
          }
        };
    // A toast with the text shareWord is shown on every call.
    showToast("shareWord");
    // Fixed platform ids 1 then 5, passed to the SDK unchanged.
    ArrayList<Integer> platformIds = new ArrayList<>();
    platformIds.add(1);
    platformIds.add(5);
    // has shareTool Page
    if (handDrawn) {
      // The two branches differ only in the boolean, which always equals handDrawn; the same holds
      // in the image and image-text methods.
      ReunionSDK.shareWord(this, listener, true, platformIds, content);
    }
    // no shareTool Page
    else {
      ReunionSDK.shareWord(this, listener, false, platformIds, content);
    }
  }

  public void shareImg(boolean handDrawn, String imgPath) {
    // Six platform ids in the order 4, 3, 1, 2, 6, 5; the image path is passed as given.
    List<Integer> platformIds = new ArrayList<>();
    platformIds.add(4);
    platformIds.add(3);
    platformIds.add(1);
    platformIds.add(2);
    platformIds.add(6);
    platformIds.add(5);
    ReunionListener listener =
        new ReunionListener() {
          @Override
          public void onSuccess() {
            SendUnity("onReunionSDKShareImg" + "@" + "success");
          }

          @Override
          public void onFailed(String message) {
            SendUnity("onReunionSDKShareImg" + "@" + "failed" + "@" + message);
          }
        };
    // has shareTool Page
    if (handDrawn) {
      ReunionSDK.shareImg(this, listener, true, platformIds, imgPath);
    }
    // no shareTool Page
    else {
      ReunionSDK.shareImg(this, listener, false, platformIds, imgPath);
    }
  }

  public void shareImgText(boolean handDrawn, String imgPath, String contentMessage) {
    // Same platform id list as shareImg; the path and message are passed as given.
    List<Integer> platformIds = new ArrayList<>();
    platformIds.add(4);
    platformIds.add(3);
    platformIds.add(1);
    platformIds.add(2);
    platformIds.add(6);
    platformIds.add(5);
    ReunionListener listener =
        new ReunionListener() {
          @Override
          public void onSuccess() {
            SendUnity("onReunionSDKShareImgText" + "@" + "success");
          }

          @Override
          public void onFailed(String message) {
            SendUnity("onReunionSDKShareImgText" + "@" + "failed" + "@" + message);
          }
        };
    // has shareTool Page
    if (handDrawn) {
      ReunionSDK.shareImgText(this, listener, true, platformIds, imgPath, contentMessage);
    }
    // no shareTool Page
    else {
      ReunionSDK.shareImgText(this, listener, false, platformIds, imgPath, contentMessage);
    }
  }

  public void shareUrl(
      String targetUrl, String shareTitle, String shareSummary, String imageName) {
    // Five platform ids, without 6, and no handDrawn choice; imageName is passed as given.
    List<Integer> platformIds = new ArrayList<>();
    platformIds.add(4);
    platformIds.add(3);
    platformIds.add(1);
    platformIds.add(2);
    platformIds.add(5);
    ReunionSDK.shareUrl(
        this,
        new ReunionListener() {
          @Override
          public void onSuccess() {
            SendUnity("onReunionSDKShareUrl" + "@" + "success");
          }

          @Override
          public void onFailed(String message) {
            SendUnity("onReunionSDKShareUrl" + "@" + "failed" + "@" + message);
          }
        },
        platformIds,
        targetUrl,
        shareTitle,
        shareSummary,
        imageName
    );
  }


  public String getReunionSDKScreenResolution() {
    // getRealSize reports the full display in the current rotation, including system bar areas; a
    // 1080 by 2400 pixel panel in portrait returns 1080@2400.
    mScreen = new Point();
    getWindowManager().getDefaultDisplay().getRealSize(mScreen);
    return mScreen.x + "@" + mScreen.y;
  }
}
