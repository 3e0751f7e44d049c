/*
 * Holds the device and client identifiers sent with each request and renders them as a protobuf
 * message, a JSON object or a plain concatenated string. RequestMsg embeds the protobuf form in
 * its own protobuf message and the JSON form in its JSON output.
 */
package com.lanrelor.publisher.logic.core;

import com.lanrelor.publisher.proto.BaseProto;
import com.lanrelor.publisher.utils.PublishLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMsg implements Serializable {
    private String muid;

    private String mac;

    private String oaid;

    private String androidId;

    private int platform;

    private String clientId;

    private String ua;

    /**
     *  转换成具体请求的的基础报文
     */
    public BaseProto.ProtoBaseMsg generateProtoMsg() {
        // Every null string becomes an empty string, so the builder never receives null; platform
        // is copied as is.
        BaseProto.ProtoBaseMsg.ProtoBaseMsgBuilder builder = BaseProto.ProtoBaseMsg.newBuilder();
        builder.setMuid(muid == null ? "" : muid);
        builder.setMac(mac == null ? "" : mac);
        builder.setOaid(oaid == null ? "" : oaid);
        builder.setAndroidId(androidId == null ? "" : androidId);
        builder.setPlatform(platform);
        builder.setClientId(clientId == null ? "" : clientId);
        builder.setUa(ua == null ? "" : ua);
        return builder.build();
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getMac() {
        return mac;
    }

    public String getMuid() {
        return muid;
    }

    public String getOaid() {
        return oaid;
    }

    public int getPlatform() {
        return platform;
    }

    public String getUa() {
        return ua;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String toJSONString() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Values go in as they are, with no empty-string defaults, so a null field is not
            // written out as an empty string the way the protobuf form does.
            jsonObject.put("muid", muid)
                    .put("mac", mac)
                    .put("oaid", oaid)
                    .put("androidId", androidId)
                    .put("platform", platform)
                    .put("clientId", clientId)
                    .put("ua", ua);
        } catch (JSONException e) {
            // Errors are logged and the partly filled object is returned.
            PublishLog.printStackTrace(e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        // Joins the fields with no separator, and Java string concatenation writes a null field as
        // "null": with muid "a", mac null, platform 2 and every other string empty, the result is
        // "anull2".
        return muid
                + mac
                + oaid
                + androidId
                + platform
                + clientId
                + ua;
    }
}
