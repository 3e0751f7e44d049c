/*
 * Logs under one tag, gated by LogUtil's static flags, which ReunionSDK.init sets from the config.
 */
package com.lanrelor.publisher.utils;

import android.util.Log;

import com.lanrelor.core.utils.LogUtil;

/**
 * 发行SDK日志, 与 LogUtil 同受日志模式控制
 */
public class PublishLog {
    private static final String TAG = "PublishSDK";

    public static void debug(String msg) {
        // Debug output needs both flags; the other levels need only print.
        if (LogUtil.print && LogUtil.printDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (LogUtil.print) {
            Log.i(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if (LogUtil.print) {
            Log.w(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (LogUtil.print) {
            Log.e(TAG, msg);
        }
    }

    public static void printStackTrace(Throwable e) {
        if (LogUtil.print) {
            // String.valueOf turns a null message into the text "null", and the throwable is
            // passed along so its stack trace is logged too.
            Log.e(TAG, String.valueOf(e.getMessage()), e);
        }
    }
}
