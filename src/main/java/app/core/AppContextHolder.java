/*
 * Holds the SDK's application context and, on the first init() call made once a context is known,
 * reads two addresses from an asset JSON file, keeps the log address in logUrl and posts the SDK
 * code and version to the config address. The reply goes through an OkHttp callback into a
 * StringCallback, which parses it as an AuthResponse and passes its data to a LogConfigSaver, or
 * reports failure to it. Either context or contextRef must be set before init() runs; otherwise
 * init() returns without marking itself done and can run again later.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application context of the author SDK. init() runs once: it reads the two server addresses
 * from assets/jdpay_author.json and fetches the LogConfig, which LogConfigSaver keeps.
 */
public class AppContextHolder {

    private static final String TAG = "AppContextHolder";

    /**
     * Checked before contextRef, so a strong reference set here wins over the weak one.
     */
    public static Context context;
    public static WeakReference<Context> contextRef;
    // 事件上报地址, init() 读取配置前为空
    public static String logUrl;
    /**
     * Guards init() so the read and fetch happen at most once per process.
     */
    private static boolean initialized;

    /**
     * Returns null when neither reference is set or the weak referent has been collected.
     */
    public static Context getContext() {
        if (context != null) {
            return context;
        }
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * A null context returns before the flag is set, so a call made after a context is attached
     * still runs.
     */
    public static synchronized void init() {
        Context ctx = getContext();
        if (initialized || ctx == null) {
            return;
        }
        // Set before the file is read, so a bad or missing file is not read again on a later call.
        initialized = true;
        String configUrl;
        try {
            // A missing asset or malformed JSON is caught below, which logs it and leaves logUrl
            // unchanged.
            JSONObject settings = new JSONObject(readAsset(ctx, "jdpay_author.json"));
            // optString yields an empty string for a missing key, which the isEmpty check below
            // treats as no config address.
            configUrl = settings.optString("configUrl");
            logUrl = settings.optString("logUrl");
        } catch (Exception e) {
            Log.e(TAG, "read jdpay_author.json fail", e);
            return;
        }
        // Without a config address nothing is fetched and no LogConfig is saved by this path.
        if (!TextUtils.isEmpty(configUrl)) {
            fetchLogConfig(configUrl, new LogConfigSaver(RequestFactory.RequestFactoryHolder.INSTANCE));
        }
    }

    /**
     * Copies the stream in 1024-byte chunks and decodes once at the end, so a multibyte UTF-8
     * character split across two chunks still decodes whole; the stream is closed even when a read
     * throws.
     */
    private static String readAsset(Context ctx, String name) throws IOException {
        try (InputStream in = ctx.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Posts the SDK's code and version; the answer is an AuthResponse whose data is the LogConfig.
     */
    private static void fetchLogConfig(String configUrl, final CallbackListener listener) {
        // The sdkCode and version come from the logger config, so they must be set before init()
        // is called.
        ConfigBuilder config = AuthorSdk.getLogger().config;
        JsonObject body = new JsonObject();
        body.addProperty("sdkCode", config.sdkCode);
        body.addProperty("version", config.version);
        // Gives a body such as {"sdkCode":"a","version":"1"}.
        Request request = RequestFactory.RequestFactoryHolder.INSTANCE.buildRequest(configUrl, JsonUtils.getGson().toJson(body));

        final StringCallback callback = new StringCallback() {
            @Override
            public void onFailure(Call call, Exception exception, int statusCode) {
                Log.w(TAG, "fetch log config fail, code=" + statusCode, exception);
                listener.onFailure();
            }

            @Override
            public void onError(int statusCode) {

            }

            @Override
            public void onSuccess(Object result, int statusCode) {
                // Stays null when parsing throws, so that case falls through to
                // listener.onFailure().
                AuthResponse response = null;
                try {
                    response = JsonUtils.getGson().fromJson((String) result, AuthResponse.class);
                } catch (JsonParseException e) {
                    Log.w(TAG, "log config parse fail", e);
                }
                // Only a parsed response whose isSuccess() is true hands its data on; anything
                // else counts as a failure.
                if (response != null && response.isSuccess()) {
                    listener.onSuccess(response.getData());
                } else {
                    listener.onFailure();
                }
            }
        };

        final HttpClient httpClient = HttpClient.getInstance();
        httpClient.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP status exists for a transport failure, so -1 is passed as the code.
                httpClient.notifyFailure(call, e, callback, -1);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Read before the try so the catch below can still report the status.
                int code = response.code();
                try {
                    // For example, a 500 reply becomes an IOException with the message "HTTP 500".
                    if (!response.isSuccessful()) {
                        httpClient.notifyFailure(call, new IOException("HTTP " + code), callback, code);
                        return;
                    }
                    // Parsed on the OkHttp callback thread while the body is still open.
                    Object result = callback.parseResponse(response, code);
                    // onSuccess runs on the HttpClient's executor rather than on the network
                    // thread.
                    httpClient.executor.getExecutor().execute(new SuccessTask(callback, result, code));
                } catch (Exception e) {
                    // Any exception from parsing or scheduling is reported with the HTTP code that
                    // was received.
                    httpClient.notifyFailure(call, e, callback, code);
                } finally {
                    // The finally block also runs after the early return above, so every path
                    // closes the response.
                    response.close();
                }
            }
        });
    }
}
