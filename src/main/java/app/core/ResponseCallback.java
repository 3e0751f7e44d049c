/*
 * Contract for handling an HTTP call: parseResponse turns a Response into T and onSuccess receives
 * it. Failures go to onFailure and then onError, in the order FailureTask uses.
 */
package app.core;

import okhttp3.Call;
import okhttp3.Response;

public abstract class ResponseCallback<T> {

    public abstract void onFailure(Call call, Exception exception, int statusCode);

    public abstract void onError(int statusCode);

    public abstract void onSuccess(T result, int statusCode);

    public abstract T parseResponse(Response response, int statusCode);
}
