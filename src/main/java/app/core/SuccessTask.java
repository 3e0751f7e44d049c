/*
 * Runnable that hands a parsed result and its status code to the callback's onSuccess when an
 * executor runs it; it is the success counterpart of FailureTask.
 */
package app.core;

public class SuccessTask implements Runnable {

    public final Object result;
    public final int statusCode;
    public final ResponseCallback callback;

    public SuccessTask(ResponseCallback callback, Object result,  int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onSuccess(result, statusCode);
    }
}
