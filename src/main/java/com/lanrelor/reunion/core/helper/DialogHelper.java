/*
 * Shows a two-button AlertDialog on the given Activity; each button runs its own Runnable, and the
 * dialog closes on either button.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * SDK 的确认框 (隐私、权限、渠道协议、退出游戏), 不可取消, 只能点按钮
 */
public final class DialogHelper {

    public static void confirm(Activity activity, String message, String positive, String negative,
                               final Runnable onPositive, final Runnable onNegative) {
        // Both Runnables must be non-null, since the pressed button calls run with no null check.
        // setCancelable(false) stops back presses and outside taps from closing it, so it ends
        // only through a button.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive.run();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegative.run();
                    }
                })
                .create()
                .show();
    }
}
