/*
 * Builds each event's data from in-memory super properties plus per-call fields and properties,
 * then hands it to ReportHelper.reportEvent. Every read and write of superProperties locks on that
 * same object, so reports and updates from different threads see whole states.
 */
package com.lanrelor.reunion.core.helper;

import com.lanrelor.publisher.core.helper.ReportHelper;
import com.lanrelor.reunion.utils.JsonUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件上报和公共属性 (super properties, 内存中保存, 合并进每个事件的字段)
 */
public final class EventHelper {

    private static final JSONObject superProperties = new JSONObject();

    /**
     * 上报一个事件: 字段依次为公共属性、fields (key, value ...)、properties, 同名的后者覆盖前者
     */
    public static void report(String eventName, long eventTime, JSONObject properties, Object... fields) {
        JSONObject data = new JSONObject();
        // Only the copy of super properties is taken under the lock; the later merges touch just
        // the local object.
        synchronized (superProperties) {
            JsonUtil.merge(data, superProperties);
        }
        // Example: super {a:1, b:1}, fields ("b", 2, "c", 2) and properties {c:3} give {a:1, b:2,
        // c:3}.
        JsonUtil.merge(data, JsonUtil.of(fields));
        JsonUtil.merge(data, properties);
        ReportHelper.reportEvent(eventName, eventTime, data);
    }

    /**
     * 以 properties 替换全部公共属性
     */
    public static void setSuperProperties(JSONObject properties) {
        synchronized (superProperties) {
            // clearSuperProperties locks the same monitor again; Java monitors are reentrant, so
            // this nested lock does not block.
            clearSuperProperties();
            JsonUtil.merge(superProperties, properties);
        }
    }

    /**
     * 把 properties 合并进公共属性
     */
    public static void updateSuperProperties(JSONObject properties) {
        synchronized (superProperties) {
            JsonUtil.merge(superProperties, properties);
        }
    }

    /**
     * 公共属性的副本, 没有时为 null
     */
    public static JSONObject getSuperProperties() {
        synchronized (superProperties) {
            // Empty gives null rather than an empty object; otherwise callers get a copy, so
            // changing it leaves the shared properties untouched.
            if (superProperties.length() == 0) {
                return null;
            }
            JSONObject copy = new JSONObject();
            JsonUtil.merge(copy, superProperties);
            return copy;
        }
    }

    public static void unsetSuperProperties(String propertyName) {
        synchronized (superProperties) {
            superProperties.remove(propertyName);
        }
    }

    public static void clearSuperProperties() {
        synchronized (superProperties) {
            // Keys are collected first because removing entries while iterating keys() can break
            // the iterator.
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = superProperties.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            for (String key : keys) {
                superProperties.remove(key);
            }
        }
    }
}
