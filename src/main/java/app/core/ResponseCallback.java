package app.core;

import okhttp3.Call;
import okhttp3.Response;

/**
 * T is what parseResponse produces and onSuccess receives.
 */
public abstract class ResponseCallback<T> {

    public abstract void onFailure(Call call, Exception exception, int tokenIndex);

    public abstract void onError(int tokenIndex);

    public abstract void onSuccess(T result, int tokenIndex);

    public abstract T parseResponse(Response response, int tokenIndex);
}
