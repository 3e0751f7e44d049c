/*
 * Keeps the application context and the settings parsed from an asset JSON file. init stores the
 * context once, then loadSettings parses the file and builds both AppPckConfig and SDKConfig from
 * the same settings object. refreshAppPckConfig runs that loading again, and most other getters
 * depend on init having run first. cpChannelId is only set and read through its accessors.
 */
package com.lanrelor.publisher.core.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.listener.CommonListener;
import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 应用信息: SDK 配置文件 (assets/reunion_sdk_config.json)、包名、签名和 CP 渠道号
 */
public class AppInfoHelper {
    private static final String SETTINGS_FILE = "reunion_sdk_config.json";

    /**
     * Null until init, so context-based helpers elsewhere return empty values before then.
     */
    private static Context context;
    /**
     * Starts as an empty object, so a failed first read still yields default configs.
     */
    private static JSONObject settings = new JSONObject();
    private static AppPckConfig appPckConfig;
    private static int cpChannelId;

    /**
     * 保存应用上下文并读取配置文件, 只执行一次
     */
    public static synchronized void init(Context ctx) {
        // Later calls are ignored, even ones that pass a different context.
        if (context != null) {
            return;
        }
        context = ctx.getApplicationContext();
        loadSettings();
    }

    private static void loadSettings() {
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            // One read into a buffer sized by available(); only the bytes returned are decoded,
            // and -1 becomes 0, so an empty file gives an empty string, which JSONObject rejects.
            byte[] buffer = new byte[in.available()];
            int read = in.read(buffer);
            settings = new JSONObject(new String(buffer, 0, Math.max(read, 0), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // After a failure, settings keeps its previous value, and both configs are still
            // rebuilt from it.
            PublishLog.printStackTrace(e);
        }
        appPckConfig = AppPckConfig.fromSettings(settings);
        SDKConfig.init(settings);
    }

    public static Context getContext() {
        return context;
    }

    public static JSONObject getSettings() {
        return settings;
    }

    public static AppPckConfig getAppPckConfig() {
        return appPckConfig;
    }

    /**
     * 重新读取配置后回调
     */
    public static void refreshAppPckConfig(CommonListener listener) {
        // Before init the null context makes the read fail inside the try, so the previous
        // settings are reused.
        loadSettings();
        if (listener != null) {
            // Called on the caller's thread after loading has finished.
            listener.onFinish();
        }
    }

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }

    /**
     * 应用签名的 MD5, 取不到时为空串
     */
    public static String getPckSignature() {
        try {
            // Before init the null context throws inside the try, so the result is an empty
            // string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder hex = new StringBuilder();
            // Only the first signature is hashed; each digest byte becomes two lowercase hex
            // digits, giving 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            PublishLog.printStackTrace(e);
            return "";
        }
    }

    public static int getCpChannelId() {
        return cpChannelId;
    }

    public static void setCpChannelId(int channelId) {
        cpChannelId = channelId;
    }
}
