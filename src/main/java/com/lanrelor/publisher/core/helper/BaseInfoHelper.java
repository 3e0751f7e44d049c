/*
 * Builds a fresh device block on each call: Android ID and MAC from the device helper, platform 1,
 * the client ID from app settings, and the user agent.
 */
package com.lanrelor.publisher.core.helper;

import com.lanrelor.orion.sdk.core.utils.OrionDeviceHelper;
import com.lanrelor.publisher.logic.core.BaseMsg;

/**
 * 请求报文中的设备信息
 */
public class BaseInfoHelper {
    private static final int PLATFORM_ANDROID = 1;

    public static BaseMsg getBaseMsg() {
        BaseMsg baseMsg = new BaseMsg();
        baseMsg.setAndroidId(OrionDeviceHelper.getAndroidId());
        baseMsg.setMac(OrionDeviceHelper.getMac());
        baseMsg.setPlatform(PLATFORM_ANDROID);
        baseMsg.setClientId(AppInfoHelper.getSettings().optString("clientId"));
        // Null when the http.agent system property is unset.
        baseMsg.setUa(System.getProperty("http.agent"));
        return baseMsg;
    }
}
