/*
 * Checks whether the package named by ALIPAY_PACKAGE is installed: the lookup succeeds when it is
 * and throws NameNotFoundException when it is not.
 */
package com.lanrelor.publisher.core.helper;

import android.content.Context;
import android.content.pm.PackageManager;

public class AliPayHelper {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * 是否安装了支付宝
     */
    public static boolean checkAppInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
