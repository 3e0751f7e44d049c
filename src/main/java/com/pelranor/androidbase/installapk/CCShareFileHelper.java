/*
 * Turns a file into a URI another app can open. On Android N and later it uses CCBKBYProvider with
 * the authority built by getProviderName. If the provider rejects the file, it copies the file to
 * files/apks/shared.apk and shares the copy instead. Below N it returns a plain file URI, and if
 * the copy fails it returns null.
 */
package com.pelranor.androidbase.installapk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CCShareFileHelper {
	private static String getProviderName(Context context) {
        // Builds the authority from the package name, for example package "a.b" gives
        // "a.b.share.CCfileProvider"; it must match the authority the provider is registered
        // under.
        return context.getPackageName() + ".share.CCfileProvider";
    }

    public static Uri adaptorUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // getUriForFile throws when the file lies outside the provider's configured paths;
                // any exception here falls back to the copy path.
                return CCBKBYProvider.getUriForFile(context, getProviderName(context), file);
            } catch (Exception e) {
                e.printStackTrace();
                return CopyAndSharedUri(context, file);
            }
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 第二种方式最终目的同第一种一样，只不过我们通过代码把文件放在对应下面了
     */
    private static Uri CopyAndSharedUri(Context context, File file) {
        try {
            // The copy always has the fixed name shared.apk, so each fallback overwrites the
            // previous copy.
            File path = new File(context.getFilesDir(), "apks");
            path.deleteOnExit();
            path.mkdirs();
            File myCopy = new File(path, "shared.apk");
            FileInputStream inStream = new FileInputStream(file);
            FileOutputStream outStream = new FileOutputStream(myCopy);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read returns -1 at end of file, writing only the
            // bytes actually read.
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            inStream.close();
            outStream.flush();
            outStream.close();
            file.deleteOnExit();
            return CCBKBYProvider.getUriForFile(context, getProviderName(context), myCopy);
        } catch (Exception e){
            e.printStackTrace();
            // Any failure in copying or building the URI returns null to adaptorUriFromFile's
            // caller.
            return null;
        }
    }
}
