package app.core;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * Posts the event to the log server when the saved LogConfig asks for logs at its level.
     * The builder is reused by its page, so the JSON is built before this returns.
     */
    public static void reportEvent(EventLogBuilder builder) {
        LogConfig logConfig = getLogConfig();
        if (!logConfig.getNeedLog() || builder.level < logConfig.getLogLevel()) {
            return;
        }
        String logUrl = AppContextHolder.logUrl;
        if (TextUtils.isEmpty(logUrl)) {
            return;
        }

        JsonObject event = new JsonObject();
        event.addProperty("eventId", builder.eventId);
        event.addProperty("message", builder.message);
        event.addProperty("level", builder.level);
        event.addProperty("logType", builder.logType);
        event.add("properties", builder.properties.deepCopy());
        if (builder.throwable != null) {
            event.addProperty("throwable", String.valueOf(builder.throwable.getMessage()));
        }
        JsonUtils.addObjectFields(event, builder.logContext);
        String json = JsonUtils.toJsonString(event);
        if (json == null) {
            return;
        }

        Request request = RequestFactory.RequestFactoryHolder.INSTANCE.buildRequest(logUrl, json);
        HttpClient.getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "report event fail", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    /**
     * The LogConfig saved by LogConfigSaver, or the default (log everything) when none is saved.
     */
    private static LogConfig getLogConfig() {
        SharedPreferences prefs = RequestFactory.RequestFactoryHolder.INSTANCE.provider.getSharedPreferences();
        if (prefs == null || !prefs.contains("needLog")) {
            return LogConfig.createDefault();
        }
        return new LogConfig(prefs.getBoolean("needLog", true), prefs.getInt("logLevel", 0));
    }
}
