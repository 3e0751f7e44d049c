package com.lanrelor.publisher.utils;

import android.util.Log;

/**
 * 发行SDK日志
 */
public class PublishLog {
    private static final String TAG = "PublishSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
