/*
 * Rejects fast repeat clicks using one shared last-view id and last-click time, which are read and
 * updated together under the class lock.
 */
package com.lanrelor.publisher.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 */
public class ButtonUtils {
    private static final long INTERVAL = 500;
    private static long lastClickTime;
    private static int lastViewId;

    /**
     * 同一个 view 在 500ms 内的再次点击视为重复点击
     */
    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastViewId = viewId;
        // The time is updated even when a click is rejected, so for taps on one view at 0, 300 and
        // 700 ms, both later taps are rejected.
        lastClickTime = now;
        return fast;
    }
}
