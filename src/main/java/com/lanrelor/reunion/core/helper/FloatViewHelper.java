/*
 * Holds one button in a static field, bound to the Activity it was added to. setVisible and
 * release act only when that button's context is the given Activity, while show replaces a button
 * from another Activity.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * 悬浮按钮: 游戏界面左上角的 "SDK" 按钮, 点击打开个人中心
 */
public final class FloatViewHelper {

    private static Button floatButton;

    public static void show(final Activity activity) {
        // Same Activity: the existing button is just made visible again, so repeated calls add no
        // second button.
        if (floatButton != null && floatButton.getContext() == activity) {
            floatButton.setVisibility(View.VISIBLE);
            return;
        }
        // A button on another Activity is removed from its parent first.
        hide();
        Button button = new Button(activity);
        button.setText("SDK");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageHelper.openPersonalCenter(activity);
            }
        });
        // addContentView places the button over the Activity's content, in the top-left corner.
        activity.addContentView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        floatButton = button;
    }

    public static void hide() {
        if (floatButton == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) floatButton.getParent();
        if (parent != null) {
            parent.removeView(floatButton);
        }
        floatButton = null;
    }

    /**
     * 界面暂停时隐藏, 恢复时显示 (只作用于该界面上的悬浮按钮)
     */
    public static void setVisible(Activity activity, boolean visible) {
        if (floatButton != null && floatButton.getContext() == activity) {
            floatButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 界面销毁时丢弃它上面的悬浮按钮
     */
    public static void release(Activity activity) {
        // Only the reference is dropped; the view goes with the destroyed Activity, and the static
        // field stops holding that Activity.
        if (floatButton != null && floatButton.getContext() == activity) {
            floatButton = null;
        }
    }
}
