/*
 * Builds an app package config from the settings JSON: top-level app, channel and version fields,
 * plus a nested "pay" object holding a list of pay types, per-channel pay flags, a map from int
 * keys to content strings, a screen orientation and another app id. fromSettings is the only code
 * that fills the fields, using opt* reads so that a missing key becomes 0, an empty string or an
 * empty collection. The getters return the stored list and map themselves, not copies.
 */
package com.lanrelor.publisher.core.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用包配置: 应用和渠道标识、版本和支付配置. payTypelist 第一项为默认支付方式
 */
public class AppPckConfig {
    private String appId;
    private int channelId;
    private int secondaryChannelId;
    private String appVersion;
    private String reunionSdkVersion;
    private String channelSdkVersion;
    /**
     * Filled in the order of the payTypeList array; it stays empty when the array is absent.
     */
    private final List<Integer> payTypelist = new ArrayList<>();
    private int aliPayFlag;
    private int alipayQrPayFlag;
    private int wxPayFlag;
    private int wxQrPayFlag;
    private int unifyWxPayFlag;
    private int unifyPayH5WxFlag;
    private int cloudQuickPayFlag;
    private int dyPayFlag;
    private int jdPayFlag;
    private int uiTypeFold;
    /**
     * Its keys are parsed from the JSON object's key strings.
     */
    private final Map<Integer, String> payActContentMap = new HashMap<>();
    private int screenOrientation;
    private String jdPayAppId;

    /**
     * Requires a non-null settings object; optString falls back to an empty string and optInt to
     * 0.
     */
    public static AppPckConfig fromSettings(JSONObject settings) {
        AppPckConfig config = new AppPckConfig();
        config.appId = settings.optString("appId");
        config.channelId = settings.optInt("channelId");
        config.secondaryChannelId = settings.optInt("secondaryChannelId");
        config.appVersion = settings.optString("appVersion");
        config.reunionSdkVersion = settings.optString("reunionSdkVersion");
        config.channelSdkVersion = settings.optString("channelSdkVersion");
        JSONObject pay = settings.optJSONObject("pay");
        // A missing or non-object "pay" is replaced with an empty object, so the reads below yield
        // defaults without null checks.
        if (pay == null) {
            pay = new JSONObject();
        }
        JSONArray types = pay.optJSONArray("payTypeList");
        // The null test in the loop condition makes a missing array add nothing; optInt turns a
        // non-numeric entry into 0, so [3,"x"] becomes [3, 0].
        for (int i = 0; types != null && i < types.length(); i++) {
            config.payTypelist.add(types.optInt(i));
        }
        config.aliPayFlag = pay.optInt("aliPayFlag");
        config.alipayQrPayFlag = pay.optInt("alipayQrPayFlag");
        config.wxPayFlag = pay.optInt("wxPayFlag");
        config.wxQrPayFlag = pay.optInt("wxQrPayFlag");
        config.unifyWxPayFlag = pay.optInt("unifyWxPayFlag");
        config.unifyPayH5WxFlag = pay.optInt("unifyPayH5WxFlag");
        config.cloudQuickPayFlag = pay.optInt("cloudQuickPayFlag");
        config.dyPayFlag = pay.optInt("dyPayFlag");
        config.jdPayFlag = pay.optInt("jdPayFlag");
        config.uiTypeFold = pay.optInt("uiTypeFold");
        JSONObject contents = pay.optJSONObject("payActContentMap");
        if (contents != null) {
            for (Iterator<String> keys = contents.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Keys must be decimal integers: "2" becomes 2, while a key such as "a" makes
                // parseInt throw a NumberFormatException out of fromSettings.
                config.payActContentMap.put(Integer.parseInt(key), contents.optString(key));
            }
        }
        // Like the flags, the last two fields are read from the "pay" object, not from the top
        // level.
        config.screenOrientation = pay.optInt("screenOrientation");
        config.jdPayAppId = pay.optString("jdPayAppId");
        return config;
    }

    public String getAppId() {
        return appId;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getSecondaryChannelId() {
        return secondaryChannelId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getReunionSdkVersion() {
        return reunionSdkVersion;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    /**
     * The stored list itself, so changes made by a caller change this config.
     */
    public List<Integer> getPayTypelist() {
        return payTypelist;
    }

    public int getAliPayFlag() {
        return aliPayFlag;
    }

    public int getAlipayQrPayFlag() {
        return alipayQrPayFlag;
    }

    public int getWxPayFlag() {
        return wxPayFlag;
    }

    public int getWxQrPayFlag() {
        return wxQrPayFlag;
    }

    public int getUnifyWxPayFlag() {
        return unifyWxPayFlag;
    }

    public int getUnifyPayH5WxFlag() {
        return unifyPayH5WxFlag;
    }

    public int getCloudQuickPayFlag() {
        return cloudQuickPayFlag;
    }

    public int getDyPayFlag() {
        return dyPayFlag;
    }

    public int getJdPayFlag() {
        return jdPayFlag;
    }

    public int getUiTypeFold() {
        return uiTypeFold;
    }

    /**
     * The stored map itself, shared with callers in the same way as the list.
     */
    public Map<Integer, String> getPayActContentMap() {
        return payActContentMap;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public String getJdPayAppId() {
        return jdPayAppId;
    }
}
