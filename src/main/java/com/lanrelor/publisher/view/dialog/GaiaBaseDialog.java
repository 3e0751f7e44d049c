/*
 * Base dialog for SDK popups. It resolves views, drawables and its default style by resource name
 * through RViewHelper, and it keeps the owning activity for resources, toasts and lifecycle
 * checks.
 */
package com.lanrelor.publisher.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.ToastUtil;

/**
 * SDK 弹窗基类. theme 为 0 时使用 SDK 的弹窗样式
 */
public class GaiaBaseDialog extends Dialog {

    public final Activity mActivity;
    public ImageView mIvClose;

    public GaiaBaseDialog(Activity activity, Handler handler, int theme, int dialogType) {
        // A theme of 0 selects the style named gpi_style_custom_dialog; any non-zero theme is used
        // as given.
        super(activity, theme == 0 ? RViewHelper.getStyleIdByName("gpi_style_custom_dialog") : theme);
        this.mActivity = activity;
        // This is called from the constructor, so a subclass override runs before the subclass's
        // own fields are initialized.
        initKeyBackListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not close the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 返回键处理, 子类按需覆盖
     */
    public void initKeyBackListener() {
    }

    public <T extends View> T findViewByName(String name) {
        return findViewById(RViewHelper.getViewIdByName(name));
    }

    /**
     * 找不到时返回 null
     */
    public Drawable findDrawableByName(String name) {
        int id = RViewHelper.getDrawableIdByName(name);
        // An id of 0 is treated as not found and returns null without touching resources.
        return id == 0 ? null : mActivity.getResources().getDrawable(id, mActivity.getTheme());
    }

    public void closeDialog(int dialogType) {
        // Dismissing is skipped and logged when the activity is finishing or destroyed, and the
        // isShowing check avoids dismissing a dialog that is already hidden.
        if (mActivity.isFinishing() || mActivity.isDestroyed()) {
            PublishLog.error("closeDialog fail, mActivity is finished or destoryed!");
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }

    public void showShortToast(int resId) {
        ToastUtil.showShortToast(mActivity, mActivity.getResources().getString(resId));
    }
}
