/*
 * Application subclass that runs ReunionSdkApplication's onCreate and then logs a debug line.
 */
package com.lorretia.bydrqpb;

import android.util.Log;

import com.lanrelor.reunion.ReunionSdkApplication;

public class YxwApplication extends ReunionSdkApplication {

	@Override
    public void onCreate() {
        super.onCreate();
        Log.d("Yxw", "ReunionSdkApplication.onCreate");
    }
}
