/*
 * Base for request payloads: subclasses give their signed fields and their JSON form, and the type
 * comes from the class annotation.
 */
package com.lanrelor.publisher.logic.core;

import com.lanrelor.publisher.core.annotation.FuncMsgType;

import org.json.JSONObject;

import java.util.Map;

/**
 * 功能消息基类, 消息类型由 @FuncMsgType 指定
 */
public abstract class FuncMsg {

    public int getMsgType() {
        // getAnnotation returns null on an unannotated subclass, so this call then throws
        // NullPointerException.
        return getClass().getAnnotation(FuncMsgType.class).msgType();
    }

    /**
     * 参与签名的字段
     */
    public abstract Map<String, Object> getSignParams();

    public JSONObject toJsonObject() {
        return new JSONObject();
    }

    public String toJSONString() {
        return toJsonObject().toString();
    }
}
