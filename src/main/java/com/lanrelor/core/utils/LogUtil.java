package com.lanrelor.core.utils;

import android.util.Log;

/**
 * SDK 日志, 写入 Android 日志
 */
public class LogUtil {
    private static final String TAG = "ReunionSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
