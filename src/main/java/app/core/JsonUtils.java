/*
 * JSON helpers built on one lazily created Gson. toJsonString turns an object into a tree, strips
 * empty string values and serializes it, returning null on any error. addObjectFields flattens an
 * object's top-level fields into a JsonObject. It keeps primitives as they are and stores nested
 * objects or arrays as JSON text produced by toJsonString. removeEmptyValues mutates the tree in
 * place.
 */
package app.core;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

public final class JsonUtils {
    
    public static Gson gson;
    
    public static Gson getGson() {
        if (gson == null) {
            synchronized (JsonUtils.class) {
                if (gson == null) {
                    gson = new GsonBuilder().disableHtmlEscaping().create();
                }
            }
        }
        return gson;
    }
    
    /**
     * A JsonElement argument is used as it is and gets modified in place. Example: {"a":"","b":1}
     * is serialized as {"b":1}.
     */
    public static String toJsonString(final Object object) {
        try {
            JsonElement je;
            if (object instanceof JsonElement) {
                je = (JsonElement) object;
            } else {
                je = getGson().toJsonTree(object);
            }
            
            removeEmptyValues(je);
            return getGson().toJson(je);
        } catch (Throwable e) {
            // Any error is printed and turned into a null return, so callers must check for null.
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Prunes only the entries of JsonObjects; a top-level array or primitive is left alone.
     * Primitive values whose string form is empty are removed, so "" goes while 0 and false stay.
     * Example: {"a":"","b":{"c":""},"d":[{"e":""},""]} becomes {"b":{},"d":[{},""]}, because
     * emptied objects remain and primitives inside arrays are never removed.
     */
    public static void removeEmptyValues(final JsonElement j) {
        if (!j.isJsonObject()) {
            return;
        }
        for (Iterator<Map.Entry<String, JsonElement>> iter = j.getAsJsonObject().entrySet().iterator(); iter.hasNext(); ) {
            JsonElement je = iter.next().getValue();
            if (je.isJsonPrimitive()) {
                if (TextUtils.isEmpty(je.getAsString())) {
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the entry set.
                    iter.remove();
                }
            } else if (je.isJsonObject()) {
                removeEmptyValues(je);
            } else if (je.isJsonArray()) {
                for (JsonElement element : je.getAsJsonArray()) {
                    if (element.isJsonObject()) {
                        removeEmptyValues(element);
                    }
                }
            }
        }
    }
    
    /**
     * Example: an object with name "x" and tags ["a"] adds name "x", plus tags as the string
     * "[\"a\"]". A null object, a serialization failure or a non-object tree adds nothing.
     * JsonObject.add overwrites keys already in result.
     */
    public static void addObjectFields(final JsonObject result, final Object object) {
        if (object == null) {
            return;
        }
        
        JsonElement je = null;
        try {
            je = getGson().toJsonTree(object);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        
        if (je == null) {
            return;
        }
        
        if (!je.isJsonObject()) {
            return;
        }
        
        for (Map.Entry<String, JsonElement> e : je.getAsJsonObject().entrySet()) {
            JsonElement child = e.getValue();
            if (child.isJsonPrimitive()) {
                // Primitives are copied even when empty; only nested values pass through
                // empty-value removal.
                result.add(e.getKey(), child);
            } else {
                String json = toJsonString(child);
                if (json == null) {
                    continue;
                }
                result.add(e.getKey(), new JsonPrimitive(json));
            }
        }
    }
}
