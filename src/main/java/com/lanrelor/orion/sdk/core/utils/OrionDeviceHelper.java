/*
 * Reads device facts from Android system APIs and the file system: the Android ID, a network
 * class, build strings, 0/1 flags for emulator, root, USB debugging and hooking, the wlan0
 * hardware address and an OAID JSON text. Methods that need a context take the one AppInfoHelper
 * stored and return an empty string or 0 until AppInfoHelper.init has run, while getNetworkType
 * takes its context as a parameter. The only shared state is the constant SU_PATHS.
 */
package com.lanrelor.orion.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanrelor.core.utils.LogUtil;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.reunion.utils.JsonUtil;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备信息, 取自 Android 系统接口 (上下文为 AppInfoHelper 保存的应用上下文)
 */
public class OrionDeviceHelper {

    /**
     * Checked in order by getRootState; the first path that exists gives 1.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};

    public static String getAndroidId() {
        Context context = AppInfoHelper.getContext();
        if (context == null) {
            return "";
        }
        // May be null, which is returned as an empty string.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * 网络类型: -2 弱网(连接中), -1 无网络, 0 未知, 1 WIFI, 2 2G, 3 3G, 4 4G, 5 5G
     */
    public static int getNetworkType(Context context) {
        // A missing connectivity service is treated like having no active network, giving -1.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        if (!info.isConnected()) {
            // A network that is still connecting gives -2; one that is neither connected nor
            // connecting gives -1.
            return info.isConnectedOrConnecting() ? -2 : -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // A connected type that is neither Wi-Fi nor mobile, such as Ethernet, gives 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Maps the mobile subtype to a generation; a subtype not listed falls to the default and
        // gives 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted with LTE as 4.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            default:
                return 0;
        }
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 模拟器: 1 是, 0 否
     */
    public static int getEmulator() {
        // Any single match among these build-property checks marks the device as an emulator.
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
        return emulator ? 1 : 0;
    }

    /**
     * root: 存在 su 可执行文件为 1
     */
    public static int getRootState() {
        for (String path : SU_PATHS) {
            // Only checks that the file exists, not that it can be run.
            if (new File(path).exists()) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * adb: USB 调试已打开为 1
     */
    public static int getAdbState() {
        Context context = AppInfoHelper.getContext();
        if (context == null) {
            return 0;
        }
        // Reads the global setting with a default of 0; any positive value counts as enabled.
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) > 0 ? 1 : 0;
    }

    /**
     * hook: 能加载到 Xposed 框架为 1
     */
    public static int getHookState() {
        try {
            // Succeeds only when the named class can be loaded in this process; loading it also
            // initializes it.
            Class.forName("de.robv.android.xposed.XposedBridge");
            return 1;
        } catch (ClassNotFoundException e) {
            return 0;
        }
    }

    /**
     * wlan0 的硬件地址, 取不到时为空串
     */
    public static String getMac() {
        try {
            // Any exception here, including one from a null interface enumeration, is logged and
            // leads to the empty-string return.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] address = ni.getHardwareAddress();
                // Skips every interface other than wlan0 and any without a hardware address; the
                // first match returns.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || address == null) {
                    continue;
                }
                StringBuilder mac = new StringBuilder();
                for (byte b : address) {
                    // A colon goes before every byte but the first, so bytes 0x0A, 0xFF give
                    // "0A:FF"; a negative byte still prints as two hex digits.
                    mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return "";
    }

    /**
     * 补充设备标识 (OAID) 的 JSON 文本, 如 {"OAID":"..."}; 设备上没有 OAID 服务时 OAID 为空
     */
    public static String getMsaIdInfoSync() {
        // The OAID value passed here is always the empty string.
        return JsonUtil.of("OAID", "").toString();
    }
}
