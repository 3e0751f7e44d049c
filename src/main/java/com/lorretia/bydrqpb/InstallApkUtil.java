package com.lorretia.bydrqpb;

import android.app.Activity;
import android.net.Uri;

import com.pelranor.androidbase.installapk.CCInstallPermissionSettingActivity;
import com.pelranor.androidbase.installapk.CCShareFileHelper;

import java.io.File;

/**
 * 安装 APK: 经 FileProvider 取得 uri, 缺少安装权限时先打开"未知来源"设置页
 */
public class InstallApkUtil {

  public static void install(Activity activity, String path) {
    Uri uri = CCShareFileHelper.adaptorUriFromFile(activity, new File(path));
    CCInstallPermissionSettingActivity.ReqInstallApk(activity, uri, false);
  }
}
