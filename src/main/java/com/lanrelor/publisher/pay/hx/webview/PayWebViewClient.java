/*
 * Both overloads end in the string version, which compares the scheme case-insensitively and
 * either lets the WebView load the page or launches a view intent.
 */
package com.lanrelor.publisher.pay.hx.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrelor.publisher.utils.PublishLog;

/**
 * http(s) 页面留在 WebView 内; weixin://、alipays:// 等其它协议交给系统打开
 */
public class PayWebViewClient extends WebViewClient {

    public final Activity activity;

    public PayWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL with no scheme gets a null scheme and is handed to the system too.
        Uri uri = Uri.parse(url);
        if ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme())) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (Exception e) {
            // If no app handles the scheme, ActivityNotFoundException is thrown; it is logged and
            // the URL is still consumed.
            PublishLog.printStackTrace(e);
        }
        return true;
    }
}
