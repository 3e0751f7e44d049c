/*
 * Base activity that hides the soft keyboard when the user touches outside the EditText that has
 * focus. On each touch-down it compares the touch point with that field's bounds in the window. If
 * the touch is outside, it clears the focus and asks the input method manager to hide the
 * keyboard, then passes the event on. Subclasses get this behaviour just by extending it; the
 * other overrides only call Activity.
 */
package com.lanrelor.publisher.pay.hx.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * EditText失去焦点
 */
public class KeyboardDismissActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so drags and releases never dismiss the keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = this.getCurrentFocus();
            if (currentFocus instanceof EditText) {
                int[] location = new int[]{0, 0};
                currentFocus.getLocationInWindow(location);
                // These are window-relative bounds of the focused field. For a field at (40, 100)
                // sized 200x50, a touch counts as inside only when x is strictly between 40 and
                // 240 and y is strictly between 100 and 150.
                int left = location[0], top = location[1], right = left + currentFocus.getWidth(), bottom = top + currentFocus.getHeight();

                // The comparisons include the edges, so a touch at exactly x 40 or x 240 counts as
                // outside and dismisses the keyboard.
                if (ev.getX() <= left || ev.getX() >= right || ev.getY() <= top || ev.getY() >= bottom) {
                    currentFocus.clearFocus();
                    IBinder token = currentFocus.getWindowToken();
                    if (token != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }
            }
        }
        // The event is always forwarded, so a touch outside still reaches the view it landed on.
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
