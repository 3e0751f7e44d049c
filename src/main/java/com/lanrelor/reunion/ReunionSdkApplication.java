/*
 * On start, runs Application's own setup, then passes the application to AppInfoHelper.init.
 */
package com.lanrelor.reunion;

import android.app.Application;

import com.lanrelor.publisher.core.helper.AppInfoHelper;

/**
 * SDK 的 Application: 保存应用上下文并读取 SDK 配置
 */
public class ReunionSdkApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfoHelper.init(this);
    }
}
