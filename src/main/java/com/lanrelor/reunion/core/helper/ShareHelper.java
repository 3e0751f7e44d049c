/*
 * Checks the game's input, then builds one ACTION_SEND intent: an image as a content uri stream
 * with optional text, or plain text with an optional subject. Each public method reports once to
 * the listener: failure on bad input, a missing uri or no app to handle the intent, success once
 * the intent is started.
 */
package com.lanrelor.reunion.core.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.reunion.core.listener.ReunionListener;
import com.pelranor.androidbase.installapk.CCShareFileHelper;

import java.io.File;

/**
 * 分享: 交给 Android 的分享 (ACTION_SEND), handDrawn 时经系统的选择面板
 */
public final class ShareHelper {

    public static void shareWord(Activity activity, ReunionListener listener, boolean handDrawn, String content) {
        if (CommonUtil.isBlank(content)) {
            listener.onFailed("分享内容为空");
            return;
        }
        // Success means only that another app was started, not that anything was actually shared.
        share(activity, listener, handDrawn, content, null, null);
    }

    public static void shareImg(Activity activity, ReunionListener listener, boolean handDrawn, String imgPath) {
        if (!isFile(imgPath)) {
            listener.onFailed("图片不存在");
            return;
        }
        share(activity, listener, handDrawn, null, null, new File(imgPath));
    }

    public static void shareImgText(Activity activity, ReunionListener listener, boolean handDrawn, String imgPath,
                                    String content) {
        if (CommonUtil.isBlank(content)) {
            listener.onFailed("分享内容为空");
            return;
        }
        if (!isFile(imgPath)) {
            listener.onFailed("图片不存在");
            return;
        }
        share(activity, listener, handDrawn, content, null, new File(imgPath));
    }

    /**
     * 分享链接: 标题作主题, 文字为摘要加链接
     */
    public static void shareUrl(Activity activity, ReunionListener listener, String targetUrl, String title,
                                String summary) {
        if (CommonUtil.isBlank(targetUrl)) {
            listener.onFailed("分享内容为空");
            return;
        }
        // Example: summary "Hi" and URL "u" give "Hi\nu"; a blank summary leaves just the URL.
        String text = CommonUtil.isBlank(summary) ? targetUrl : summary + "\n" + targetUrl;
        // URL shares never use the chooser.
        share(activity, listener, false, text, title, null);
    }

    private static boolean isFile(String path) {
        // False for a blank path, a directory or a missing file, so all of them fail with the same
        // message.
        return CommonUtil.isNotBlank(path) && new File(path).isFile();
    }

    /**
     * image 不为 null 时分享该图片 (经 FileProvider 的 content uri), text 作为附带文字
     */
    private static void share(Activity activity, ReunionListener listener, boolean handDrawn, String text,
                              String subject, File image) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (image != null) {
            // The raw file path is never shared; a null uri means the file could not be turned
            // into one.
            Uri uri = CCShareFileHelper.adaptorUriFromFile(activity, image);
            if (uri == null) {
                listener.onFailed("图片无法分享");
                return;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The receiving app needs this read grant to open the content uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        try {
            // handDrawn wraps the intent in a chooser titled 分享到, so the user always picks the
            // app.
            activity.startActivity(handDrawn ? Intent.createChooser(intent, "分享到") : intent);
        } catch (ActivityNotFoundException e) {
            // No installed app can take this share.
            listener.onFailed(e.getMessage());
            return;
        }
        listener.onSuccess();
    }
}
