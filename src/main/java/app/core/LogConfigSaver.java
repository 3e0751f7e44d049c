/*
 * CallbackListener that saves a received LogConfig into the SharedPreferences of the given
 * RequestFactory's PrefsProvider, under the keys "needLog" and "logLevel".
 */
package app.core;

import android.content.SharedPreferences;

public class LogConfigSaver implements CallbackListener {
    
    public final RequestFactory store;
    
    public LogConfigSaver(RequestFactory store) {
        this.store = store;
    }
    
    @Override
    public void onFailure() {
        
    }
    
    @Override
    public void onSuccess(LogConfig logConfig) {
        if (logConfig != null) {
            PrefsProvider preferences = store.provider;
            LogConfig config = new LogConfig(logConfig.getNeedLog(), logConfig.getLogLevel());
            SharedPreferences sharedPreferences = preferences.getSharedPreferences();
            // The provider may yield no preferences, and then nothing is stored.
            if (null != sharedPreferences) {
                // apply makes the values visible in memory at once but writes them to disk
                // asynchronously.
                sharedPreferences.edit()
                        .putBoolean("needLog", config.getNeedLog())
                        .putInt("logLevel", config.getLogLevel())
                        .apply();
            }
        }
    }
}
