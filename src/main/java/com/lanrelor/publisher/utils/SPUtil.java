/*
 * Stores ints in one private preferences file, fetched on each call from the context that
 * AppInfoHelper returns.
 */
package com.lanrelor.publisher.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrelor.publisher.core.helper.AppInfoHelper;

/**
 * SDK 的本地存储, 未初始化时读取返回默认值
 */
public class SPUtil {
    private static final String NAME = "gaia_publish_sp";

    private static SharedPreferences prefs() {
        Context context = AppInfoHelper.getContext();
        // When there is no context, writes are dropped and reads return the caller's default; for
        // example, getInt(k, 0) gives 0.
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply updates memory at once and writes to disk asynchronously.
            sp.edit().putInt(key, value).apply();
        }
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }
}
