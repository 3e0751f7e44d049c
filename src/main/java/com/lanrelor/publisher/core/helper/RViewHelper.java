/*
 * Resolves resource ids at runtime from a name and a resource type, searching the app's own
 * package through the context held by AppInfoHelper.
 */
package com.lanrelor.publisher.core.helper;

import android.content.Context;

/**
 * 按名称查找应用包内的资源 id, 找不到时为 0
 */
public class RViewHelper {

    private static int getId(String name, String type) {
        Context context = AppInfoHelper.getContext();
        // getIdentifier takes name, type and package, so getLayoutIdByName("x") asks for layout
        // "x" in the app package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutIdByName(String name) {
        return getId(name, "layout");
    }

    public static int getViewIdByName(String name) {
        return getId(name, "id");
    }

    public static int getStringIdByName(String name) {
        return getId(name, "string");
    }

    public static int getStyleIdByName(String name) {
        return getId(name, "style");
    }

    public static int getDrawableIdByName(String name) {
        return getId(name, "drawable");
    }

    public static int getAnimIdByName(String name) {
        return getId(name, "anim");
    }
}
