package com.lanrelor.reunion.utils;

import android.util.Log;

import com.lanrelor.core.utils.LogUtil;

/**
 * Reunion SDK 日志, 与 LogUtil 同受日志模式控制
 */
public class ReunionLog {
    private static final String TAG = "ReunionSDK";

    public static void error(String msg) {
        if (LogUtil.print) {
            Log.e(TAG, msg);
        }
    }
}
