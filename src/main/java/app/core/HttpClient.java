/*
 * Lazily created shared holder of an OkHttpClient and the TaskExecutor used to deliver callbacks.
 * notifyFailure wraps a failure in a FailureTask and hands it to that executor's Executor.
 */
package app.core;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class HttpClient {
    /**
     * volatile lets double-checked locking publish a fully constructed instance to other threads.
     */
    public volatile static HttpClient instance;

    public OkHttpClient client;
    public TaskExecutor executor;

    public HttpClient(OkHttpClient client) {
        // A null client falls back to a default OkHttpClient; getInstance always passes null.
        this.client = client == null ? new OkHttpClient() : client;
        this.executor = TaskExecutor.getInstance();
    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient(null);
                }
            }
        }

        return instance;
    }

    public void notifyFailure(Call call, Exception exception, ResponseCallback callback, int statusCode) {
        // Without a callback there is nothing to notify, so the failure is dropped.
        if (callback == null) {
            return;
        }
        executor.getExecutor().execute(new FailureTask(callback, call, exception, statusCode));
    }
}
