/*
 * Chrome client bound to one WebViewActivity: it mirrors page titles into the activity's title
 * view and answers web file inputs with an image picker.
 */
package com.lanrelor.publisher.pay.hx.webview;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面标题显示到标题栏; 文件选择交给系统选择器, 结果由 WebViewActivity.onActivityResult 返回
 */
public class PayWebChromeClient extends WebChromeClient {

    public final WebViewActivity activity;

    public PayWebChromeClient(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Skipped when the activity has no title view.
        if (activity.titleView != null) {
            activity.titleView.setText(title);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Stored before launching, so the activity holds the callback when the picker returns.
        activity.filePathCallback = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, null), WebViewActivity.CAMERA_OPERATION);
        // Returning true tells WebView that the app owns the request and will call
        // filePathCallback with the result.
        return true;
    }
}
