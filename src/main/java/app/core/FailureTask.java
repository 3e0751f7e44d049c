/*
 * Runnable that delivers a failed call to a ResponseCallback; HttpClient.notifyFailure posts it to
 * the TaskExecutor.
 */
package app.core;

import okhttp3.Call;

public class FailureTask implements Runnable {

    public final ResponseCallback callback;
    public final Exception exception;
    public final Call call;
    public final int statusCode;

    public FailureTask(ResponseCallback callback, Call call, Exception exception, int statusCode) {
        this.callback = callback;
        this.call = call;
        this.exception = exception;
        this.statusCode = statusCode;
    }

    @Override
    public void run() {
        // onFailure always runs before onError, and both get the same status code; if onFailure
        // throws, onError is skipped.
        callback.onFailure(call, exception, statusCode);
        callback.onError(statusCode);
    }
}
