/*
 * Starts WebViewActivity with a URL and a JavaScript switch as intent extras; the SDK-page methods
 * read the URL from AppInfoHelper's settings and skip blank ones.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;
import android.content.Intent;

import com.lanrelor.core.utils.LogUtil;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.pay.hx.webview.WebViewActivity;
import com.lanrelor.publisher.utils.CommonUtil;

/**
 * 在 WebViewActivity 中打开网页
 */
public final class PageHelper {

    public static void openWebView(Activity activity, String url, boolean enableJs) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("webViewUrl", url);
        intent.putExtra("webViewEnableJs", enableJs);
        activity.startActivity(intent);
    }

    /**
     * 打开配置中的 SDK 页面 (个人中心、注销账号), 地址为空时只记日志
     */
    public static void openSdkPage(Activity activity, String url) {
        if (CommonUtil.isBlank(url)) {
            LogUtil.warn("sdk page url is empty");
            return;
        }
        // SDK pages always open with JavaScript enabled.
        openWebView(activity, url, true);
    }

    public static void openPersonalCenter(Activity activity) {
        // optString gives an empty string for a missing key, which the blank check turns into a
        // log line instead of a page.
        openSdkPage(activity, AppInfoHelper.getSettings().optString("personalCenterUrl"));
    }
}
