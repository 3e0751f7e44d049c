/*
 * Holds every field of one outgoing request, signs it and serializes it as a protobuf byte array
 * or as JSON. Callers fill it through the setters, then call generateTimestamp and generateSign in
 * that order, because the timestamp is one of the signed values, and only then toByteData, which
 * copies the finished sign into the message. The constructor already fills cpChannelId and
 * pckSignature from AppInfoHelper. baseMsg and funcMsg are nested parts: the protobuf path embeds
 * baseMsg's own protobuf form and funcMsg as a JSON string, and funcMsg also adds its own entries
 * to the signed parameters.
 */
package com.lanrelor.publisher.logic;

import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.proto.ProtoRequest;
import com.lanrelor.publisher.logic.core.BaseMsg;
import com.lanrelor.publisher.logic.core.FuncMsg;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.SignUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestMsg {
    private int msgType;
    private String pckSignature;
    private String reunionSdkVersion;
    private String appId;
    private String appVersion;
    private BaseMsg baseMsg;
    private long timestamp;
    private String sign;
    private int cpChannelId;
    private String channelSdkVersion;
    private String openId;
    private String openToken;
    private int sandboxFlag;
    private int channelId;
    private int secondaryChannelId;
    private String pckName;
    private FuncMsg funcMsg;

    /**
     * Only the two package-level values are taken here; every other field starts at null or zero
     * until a setter fills it.
     */
    public RequestMsg() {
        this.cpChannelId = AppInfoHelper.getCpChannelId();
        this.pckSignature = AppInfoHelper.getPckSignature();
    }

    /**
     * Copies the fields into the protobuf builder. openId and openToken become empty strings when
     * null; the other strings are passed as they are. secondaryChannelId is sent as its decimal
     * text, so 12 becomes "12". baseMsg and funcMsg are dereferenced here, so both must be set
     * before toByteData is called.
     */
    private ProtoRequest.ProtoRequestMessage generateProtoMsg() {
        ProtoRequest.ProtoRequestMessage.ProtoRequestBuilder builder = ProtoRequest.ProtoRequestMessage.newBuilder();
        builder.setMsgType(msgType);
        builder.setAppId(appId);
        builder.setChannelId(channelId);
        builder.setSecondaryChannelId(String.valueOf(secondaryChannelId));
        builder.setOpenId(openId == null ? "" : openId);
        builder.setOpenToken(openToken == null ? "" : openToken);
        builder.setAppVersion(appVersion);

        builder.setReunionSdkVersion(reunionSdkVersion);
        builder.setChannelSdkVersion(channelSdkVersion);
        builder.setTimestamp(timestamp);
        builder.setPckSignature(pckSignature);
        builder.setSign(sign);
        builder.setBaseMsg(baseMsg.generateProtoMsg());
        builder.setFuncMsg(funcMsg.toJSONString());
        builder.setCpChannelId(cpChannelId);
        builder.setPckName(pckName);
        builder.setSandboxFlag(sandboxFlag);
        return builder.build();
    }

    /**
     * 生成签名
     */
    public void generateSign() {
        // TreeMap keeps the keys in alphabetical order, so the parameters reach SignUtil sorted by
        // name (appId, appVersion, channelId, ...) whatever the order of the puts below. Null
        // openId or openToken are put as null, not as empty strings. baseMsg, sandboxFlag,
        // cpChannelId and the sign itself are not part of the signed set.
        Map<String, Object> params = new TreeMap<>();
        params.put("msgType", msgType);
        params.put("appId", appId);
        params.put("channelId", channelId);
        params.put("secondaryChannelId", secondaryChannelId);
        params.put("openId", openId);
        params.put("openToken", openToken);
        params.put("appVersion", appVersion);
        params.put("reunionSdkVersion", reunionSdkVersion);
        params.put("channelSdkVersion", channelSdkVersion);
        params.put("timestamp", timestamp);
        params.put("pckName", pckName);
        params.put("pckSignature", pckSignature);

        // funcMsg entries are merged last, so a key that matches one of the names above replaces
        // that value in the signed set. With no funcMsg only the twelve header fields are signed.
        if(funcMsg != null){
            params.putAll(funcMsg.getSignParams());
        }

        // The result is stored, not returned, and is read back by generateProtoMsg, toJsonObject
        // and getSign; changing any signed field afterwards needs another call.
        this.sign = SignUtil.generateSign(params, SDKConfig.signKey);
    }


    /**
     * Milliseconds since the epoch; call before generateSign so the signed and the sent timestamp
     * match.
     */
    public void generateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public BaseMsg getBaseMsg() {
        return baseMsg;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public int getCpChannelId() {
        return cpChannelId;
    }

    public FuncMsg getFuncMsg() {
        return funcMsg;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getOpenToken() {
        return openToken;
    }

    public String getPckName() {
        return pckName;
    }

    public String getPckSignature() {
        return pckSignature;
    }

    public String getReunionSdkVersion() {
        return reunionSdkVersion;
    }

    public int getSandboxFlag() {
        return sandboxFlag;
    }

    public int getSecondaryChannelId() {
        return secondaryChannelId;
    }

    public String getSign() {
        return sign;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setBaseMsg(BaseMsg baseMsg) {
        this.baseMsg = baseMsg;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    public void setCpChannelId(int cpChannelId) {
        this.cpChannelId = cpChannelId;
    }

    public void setFuncMsg(FuncMsg funcMsg) {
        this.funcMsg = funcMsg;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setPckName(String pckName) {
        this.pckName = pckName;
    }

    public void setPckSignature(String pckSignature) {
        this.pckSignature = pckSignature;
    }

    public void setReunionSdkVersion(String reunionSdkVersion) {
        this.reunionSdkVersion = reunionSdkVersion;
    }

    public void setSandboxFlag(int sandboxFlag) {
        this.sandboxFlag = sandboxFlag;
    }

    public void setSecondaryChannelId(int secondaryChannelId) {
        this.secondaryChannelId = secondaryChannelId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Builds the protobuf message from the current fields and returns its encoded bytes;
     * OrderQueryTask posts exactly these bytes over HTTP.
     */
    public byte[] toByteData() {
        return generateProtoMsg().toByteArray();
    }

    /**
     * Builds a JSON view of the same fields. Unlike the protobuf path, a null baseMsg or funcMsg
     * becomes an empty object and the version strings default to empty strings; pckName and
     * pckSignature are not defaulted.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgType", msgType)
                    .put("appId", appId)
                    .put("channelId", channelId)
                    .put("secondaryChannelId", secondaryChannelId)
                    .put("openId", openId == null ? "" : openId)
                    .put("openToken", openToken == null ? "" : openToken)
                    .put("appVersion", appVersion == null ? "" : appVersion)
                    .put("reunionSdkVersion", reunionSdkVersion == null ? "" : reunionSdkVersion)
                    .put("channelSdkVersion", channelSdkVersion == null ? "" : channelSdkVersion)
                    .put("baseMsg", baseMsg == null ? new JSONObject() : baseMsg.toJsonObject())
                    .put("funcMsg", funcMsg == null ? new JSONObject() : funcMsg.toJsonObject())
                    .put("cpChannelId", cpChannelId)
                    .put("timestamp", timestamp)
                    .put("pckName", pckName)
                    .put("pckSignature", pckSignature)
                    .put("sandboxFlag", sandboxFlag)
                    .put("sign", getSign());
        } catch (JSONException e) {
            // On a JSONException the error is logged and the object is returned with whatever keys
            // were added before the failure.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    /**
     * Built fresh from toJsonObject on each call, so it always reflects the current field values.
     */
    public String toJsonString() {
        return toJsonObject().toString();
    }
}
