/*
 * Two-button confirmation dialog: the caller sets the message and button texts in the public
 * fields, then shows it. onCreate inflates the layout, applies any non-blank text over the
 * layout's defaults and wires both buttons to one listener. That listener forwards the click to
 * the CancelConfirmListener and then dismisses through dismissDialog.
 */
package com.lanrelor.publisher.pay.hx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.pay.hx.callback2.CancelConfirmListener;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;

public class ConfirmDialog extends Dialog {

    public Activity activity;
    public CancelConfirmListener listener;
    public TextView messageView;
    /**
     * These text fields are read only in onCreate, so they must be set before show(); blank values
     * keep the layout's own text.
     */
    public String messageText;
    public TextView cancelView;
    public String cancelText;
    public TextView confirmView;
    public String confirmText;

    public ConfirmDialog(Activity activity, CancelConfirmListener listener) {
        super(activity, RViewHelper.getStyleIdByName("gpi_style_custom_dialog"));
        this.activity = activity;
        this.listener = listener;
    }

    public void dismissDialog() {
        if (getCurrentFocus() instanceof TextView) {
            // Hides the soft keyboard first when a text view holds focus.
            CommonUtil.hideKeyboardManual(activity, null);
        }
        // 页面已经销毁
        if (activity.isFinishing() || activity.isDestroyed()) {
            PublishLog.error("closeDialog fail, mActivity is finished or destoryed!");
            // Returns without dismissing when the owning activity is finishing or destroyed.
            return;
        }
        this.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置点击外部无效
        setCanceledOnTouchOutside(false);
        setContentView(RViewHelper.getLayoutIdByName("gpi_confirm_dialog"));
        // 文字提示
        messageView = findViewById(RViewHelper.getViewIdByName("gpi_cd_tv_message"));
        if (CommonUtil.isNotBlank(messageText)) {
            messageView.setText(messageText);
        }
        // 取消按钮
        cancelView = findViewById(RViewHelper.getViewIdByName("gpi_cd_tv_cancel"));
        if (CommonUtil.isNotBlank(cancelText)) {
            cancelView.setText(cancelText);
        }
        // 确认按钮
        confirmView = findViewById(RViewHelper.getViewIdByName("gpi_cd_tv_confirm"));
        if (CommonUtil.isNotBlank(confirmText)) {
            confirmView.setText(confirmText);
        }
        // One listener serves both buttons and tells them apart by view id.
        ButtonListener buttonListener = new ButtonListener();
        cancelView.setOnClickListener(buttonListener);
        confirmView.setOnClickListener(buttonListener);
    }

    /**
     * 按钮监听类
     */
    public class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            // Taps that ButtonUtils reports as a fast double click are ignored, keeping the
            // callback from firing twice for one press.
            if (ButtonUtils.isFastDoubleClick(vid)) {
                return;
            }
            if (vid == confirmView.getId()) {
                // The callback runs before dismissal, while the dialog is still showing.
                listener.onConfirm();
                PublishLog.i("cancelQrPayConfirm result : confirm !");
            } else if (vid == cancelView.getId()) {
                PublishLog.i("cancelQrPayConfirm result : cancel !");
                listener.onCancel();
            } else {
                // Any other view id neither calls back nor dismisses.
                return;
            }
            dismissDialog();
        }
    }
}
