package com.lanrelor.core.utils;

import android.util.Log;

/**
 * SDK 日志, 写入 Android 日志. ReunionSDK.init 按 printLog / debugMode 设置 print / printDebug, 之前全部输出
 */
public class LogUtil {
    private static final String TAG = "ReunionSDK";

    public static boolean print = true;
    public static boolean printDebug = true;

    public static void debug(String msg) {
        if (print && printDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (print) {
            Log.w(TAG, msg);
        }
    }

    public static void printStackTrace(Throwable e) {
        if (print) {
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
