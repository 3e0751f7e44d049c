package com.lanrelor.reunion.utils;

import android.util.Log;

/**
 * Reunion SDK 日志
 */
public class ReunionLog {
    private static final String TAG = "ReunionSDK";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
