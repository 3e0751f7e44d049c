/*
 * Sends byte bodies as protobuf-typed POST requests on one shared OkHttp client and hands the
 * outcome to an HttpCallback on the main thread. A Builder collects the URL, body and callback,
 * and execute enqueues the call. On the OkHttp callback thread the body is read and parsed as a
 * JSON object, and either onResponse or onFailure is then posted through the main-looper handler.
 */
package com.lanrelor.publisher.core.helper.http;

import android.os.Handler;
import android.os.Looper;

import com.lanrelor.publisher.utils.PublishLog;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 异步 http 请求, 结果回到主线程
 */
public class RequestHelper {

    private static final MediaType BYTE_MEDIA_TYPE = MediaType.parse("application/x-protobuf");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class Builder {
        private final String url;
        private byte[] byteData;
        private HttpCallback callback;

        public Builder(HttpMethod method, String url) {
            this.url = url;
        }

        public Builder byteData(byte[] byteData) {
            this.byteData = byteData;
            return this;
        }

        public Builder callback(HttpCallback callback) {
            this.callback = callback;
            return this;
        }

        public void execute() {
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(BYTE_MEDIA_TYPE, byteData == null ? new byte[0] : byteData)).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network errors carry code -1; a null exception message becomes the text
                    // "null".
                    deliverFailure(-1, String.valueOf(e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String body = response.body() == null ? "" : response.body().string();
                        if (!response.isSuccessful()) {
                            // Non-2xx replies fail with the HTTP status and the raw body text, for
                            // example 500 with the server's error page.
                            deliverFailure(response.code(), body);
                            return;
                        }
                        JSONObject result = new JSONObject(body);
                        mainHandler.post(() -> callback.onResponse(result));
                    } catch (Exception e) {
                        PublishLog.printStackTrace(e);
                        // Bad JSON lands here with the HTTP status, so a 200 reply with a non-JSON
                        // body fails with code 200.
                        deliverFailure(response.code(), String.valueOf(e.getMessage()));
                    } finally {
                        // Closing in finally releases the response on every path, including the
                        // early return.
                        response.close();
                    }
                }
            });
        }

        private void deliverFailure(int code, String message) {
            // Without a callback, failures are dropped silently.
            if (callback != null) {
                mainHandler.post(() -> callback.onFailure(code, message));
            }
        }
    }
}
