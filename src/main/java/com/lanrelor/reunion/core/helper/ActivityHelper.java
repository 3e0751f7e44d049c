/*
 * Tracks one current Activity through a weak reference, so a kept Activity can still be garbage
 * collected.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 游戏的当前界面, 由 ReunionSDK 的生命周期回调保存和清除
 */
public final class ActivityHelper {

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    public static void keep(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static void drop(Activity activity) {
        // Only the Activity that is still current is cleared; dropping an older one after a newer
        // was kept leaves the newer in place.
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    /**
     * 当前界面; 没有 (或已结束) 时用 fallback
     */
    public static Activity current(Activity fallback) {
        Activity activity = currentActivity.get();
        return activity == null || activity.isFinishing() ? fallback : activity;
    }
}
