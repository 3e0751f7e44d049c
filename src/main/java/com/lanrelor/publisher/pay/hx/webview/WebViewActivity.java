/*
 * Activity that shows the URL from the "webViewUrl" extra in a WebView, with back and refresh
 * buttons, and inherits keyboard dismissal from KeyboardDismissActivity. The layout and view ids
 * are looked up by name through RViewHelper. JavaScript is on only when the "webViewEnableJs"
 * extra is true. onActivityResult answers a pending filePathCallback with a chosen image or null.
 * Back steps through the page history before closing.
 */
package com.lanrelor.publisher.pay.hx.webview;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.pay.hx.base.KeyboardDismissActivity;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.FileUtils;

import java.io.File;

/**
 * <h2>功能描述: WebViewActivity</h2>
 */
public class WebViewActivity extends KeyboardDismissActivity {

    public String url; 
    public boolean enableJs;
    public WebView webView; 
    public Button backButton;
    public TextView titleView;
    public Button refreshButton;

    /**
     * Answered at most once per result: onActivityResult passes it a URI array or null and then
     * sets it to null, so a later result cannot call it again.
     */
    public ValueCallback<Uri[]> filePathCallback;


    /**
     * Request code that onActivityResult matches; results with any other code are ignored here.
     */
    static final int CAMERA_OPERATION = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RViewHelper.getLayoutIdByName("gpi_base_webview"));

        // Missing extras give a null url and false for enableJs, so no page is loaded and scripts
        // stay off.
        url = this.getIntent().getStringExtra("webViewUrl");
        enableJs = this.getIntent().getBooleanExtra("webViewEnableJs", false);

        backButton = findViewById(RViewHelper.getViewIdByName("gpi_custom_btn_back"));
        titleView = findViewById(RViewHelper.getViewIdByName("gpi_custom_title"));
        refreshButton = findViewById(RViewHelper.getViewIdByName("gpi_custom_btn_refresh"));
        webView = findViewById(RViewHelper.getViewIdByName("gpi_custom_wView"));

        webView.setWebViewClient(new PayWebViewClient(this));
        webView.setWebChromeClient(new PayWebChromeClient(this));
        if(webView != null) {
            webView.getSettings().setJavaScriptEnabled(enableJs);
        }
        if(!CommonUtil.isBlank(url)) {
            webView.loadUrl(url);
        }
        // DOM storage is turned on for every page, whatever enableJs says.
        webView.getSettings().setDomStorageEnabled(true);

        ButtonClickListener listener = new ButtonClickListener();
        backButton.setOnClickListener(listener);
        refreshButton.setOnClickListener(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_OPERATION) {
            Uri fileUri = null;
            // A cancelled or failed result leaves fileUri null, which falls through to the null
            // answer below.
            if (data != null && resultCode == RESULT_OK) {
                fileUri = data.getData();
            }

            if (fileUri == null && !TextUtils.isEmpty(null)) {
                File fileImage = new File((String) null);
                if (fileImage.exists()) {
                    fileUri = Uri.fromFile(fileImage);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
                }
            }

            if (fileUri != null) {
                String filePath = FileUtils.getPath(this, fileUri);
                if (!TextUtils.isEmpty(filePath)) {
                    File imageFile = new File(filePath);
                    if (imageFile.exists() && imageFile.isFile()) {
                        Uri imageContentUri = Uri.fromFile(imageFile);
                        // Delivery needs API 21 or later, where the callback takes a Uri array.
                        // The early return stops the callback from being answered a second time
                        // below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && null != filePathCallback && imageContentUri != null) {
                            filePathCallback.onReceiveValue(new Uri[]{imageContentUri});
                            filePathCallback = null;
                            return;
                        }
                    }
                }


            }
            // 选择取消
            if (null != filePathCallback) {
                // Every case that did not deliver a file, including a cancel, answers null, so the
                // pending request is always completed.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the activity only from the first page.
        if(webView.canGoBack()) {
            webView.goBack();
        }else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
    // 按钮点击监听器定义
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // 避免多次点击，根据点击的id和点击的间隔时间来判断
            int id= v.getId();

            // Returning here skips both actions, so a quick second tap neither closes twice nor
            // reloads twice.
            if (ButtonUtils.isFastDoubleClick(id)){
                return;
            }

            // Ids are compared at click time, so one listener instance serves both buttons.
            if(backButton.getId() == id) {
                WebViewActivity.this.finish();
            }else if(refreshButton.getId() == id) {
                webView.reload();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
