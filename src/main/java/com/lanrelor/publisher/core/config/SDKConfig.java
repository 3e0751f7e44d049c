/*
 * Static holder, filled by init from the settings JSON, for the signing key, request address and
 * server mode; it also keeps a thread-safe count of consecutive failures per server name.
 */
package com.lanrelor.publisher.core.config;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 后台地址、签名密钥和服务器模式, 由 AppInfoHelper 从配置文件载入
 */
public class SDKConfig {

    public static String signKey;

    private static ServerMode serverMode = ServerMode.PROD;

    private static String requestAddress;

    /**
     * 每个服务器地址连续的网络失败次数
     */
    public static final Map<String, Integer> serverFailCount = new ConcurrentHashMap<>();

    public static void init(JSONObject settings) {
        signKey = settings.optString("signKey");
        requestAddress = settings.optString("requestAddress");
        // A missing key gives PROD; any other value must exactly match a constant name, or valueOf
        // throws IllegalArgumentException.
        serverMode = ServerMode.valueOf(settings.optString("serverMode", ServerMode.PROD.name()));
    }

    public static ServerMode getServerMode() {
        return serverMode;
    }

    public static String getRequestAddress() {
        return requestAddress;
    }

    public static String formatRequestUrl(String address) {
        // Appends the path with no slash handling, so "x" becomes "x/api/request".
        return address + "/api/request";
    }

    public static void resetServerFailCount(String serverName) {
        serverFailCount.put(serverName, 0);
    }

    public static void addServerFailCount(String serverName) {
        // merge stores 1 for a new name and otherwise adds 1 atomically, so three failures give 3.
        serverFailCount.merge(serverName, 1, Integer::sum);
    }
}
