/*
 * Wraps a function message in a signed request and posts it. send fills the envelope from the app
 * package config, the static login credentials, a timestamp, the server mode and the device block,
 * then signs it. The encoded bytes go to RequestHelper with a PayQueryCallback built from the
 * message type, the listener in a ListenerHolder, and the raw address. The credentials are shared
 * static state read on every send.
 */
package com.lanrelor.publisher.logic;

import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.config.ServerMode;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.BaseInfoHelper;
import com.lanrelor.publisher.core.helper.http.HttpMethod;
import com.lanrelor.publisher.core.helper.http.RequestHelper;
import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.pay.hx.response.ListenerHolder;
import com.lanrelor.publisher.pay.hx.response.PayQueryCallback;

/**
 * 向后台发送请求: 与 OrderQueryTask 相同的报文组装, 另带上已登录账号的 openId / openToken
 */
public final class RequestSender {
    // 已登录账号, 登录成功后设置
    public static String openId;
    /**
     * Both credentials are null until assigned, and each send reads whatever values are current.
     */
    public static String openToken;

    public static void send(FuncMsg funcMsg, RequestListener listener) {
        RequestMsg msg = new RequestMsg();
        msg.setFuncMsg(funcMsg);
        msg.setMsgType(funcMsg.getMsgType());
        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        // Without a package config, the app, channel, version and package-name fields stay unset.
        if (appPckConfig != null) {
            msg.setAppId(appPckConfig.getAppId());
            msg.setChannelId(appPckConfig.getChannelId());
            msg.setSecondaryChannelId(appPckConfig.getSecondaryChannelId());
            msg.setAppVersion(appPckConfig.getAppVersion());
            msg.setReunionSdkVersion(appPckConfig.getReunionSdkVersion());
            msg.setChannelSdkVersion(appPckConfig.getChannelSdkVersion());
            msg.setPckName(AppInfoHelper.getPackageName());
        }
        msg.setOpenId(openId);
        msg.setOpenToken(openToken);
        // timestamp 参与签名, 需在 generateSign 之前
        msg.generateTimestamp();
        // Production mode sends 0; any other server mode sends 1.
        msg.setSandboxFlag(SDKConfig.getServerMode() == ServerMode.PROD ? 0 : 1);
        msg.setBaseMsg(BaseInfoHelper.getBaseMsg());
        msg.generateSign();
        String url = SDKConfig.getRequestAddress();
        // The request goes to the formatted address, while the callback gets the unformatted one.
        new RequestHelper.Builder(HttpMethod.POST, SDKConfig.formatRequestUrl(url))
                .byteData(msg.toByteData())
                .callback(new PayQueryCallback(msg.getMsgType(), new ListenerHolder(listener), url))
                .execute();
    }
}
