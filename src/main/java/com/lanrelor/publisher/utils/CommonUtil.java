/*
 * Static helpers for checking blank strings and for hiding the soft keyboard.
 */
package com.lanrelor.publisher.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class CommonUtil {

    public static boolean isBlank(String s) {
        // trim removes leading and trailing characters up to U+0020, so a string of only spaces or
        // tabs counts as blank.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean isNoneBlank(String... values) {
        // With no arguments the loop never runs, and the result is true.
        for (String s : values) {
            if (isBlank(s)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 隐藏软键盘, view 为空时使用当前焦点
     */
    public static void hideKeyboardManual(Activity activity, View view) {
        View target = view != null ? view : activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // If no view is given and nothing has focus, nothing happens; the 0 passes no hide flags.
        if (target != null && imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
