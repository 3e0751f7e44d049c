/*
 * Opens this app's store page through a market URI built from the package name.
 */
package com.lanrelor.reunion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lanrelor.reunion.core.listener.ReunionListener;

/**
 * SDK 的附加功能
 */
public class GaiaPlugin {

    /**
     * 打开应用商店中本应用的页面, 没有应用商店响应时失败
     */
    public static void openUpdateInAppOrStore(Activity activity, ReunionListener listener) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the intent, onFailed gets the exception message and
            // onSuccess is not called; onSuccess only means the intent was started.
            listener.onFailed(e.getMessage());
            return;
        }
        listener.onSuccess();
    }
}
