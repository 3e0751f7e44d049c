/*
 * Resolves a Uri to a file path string, or returns null when it cannot.
 */
package com.lanrelor.publisher.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class FileUtils {

    /**
     * uri 对应的文件路径, file 直接取路径, content 查询 _data 列; 取不到时返回 null
     */
    public static String getPath(Context context, Uri uri) {
        // The scheme comparison ignores case; a Uri with no scheme matches neither branch and
        // yields null.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // try-with-resources closes the cursor; only the first column of the first row (the
            // DATA projection) is read, and any exception from the query is logged and then falls
            // through to null.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                PublishLog.printStackTrace(e);
            }
        }
        return null;
    }
}
