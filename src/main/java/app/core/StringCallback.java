/*
 * Parses a response as its whole body text, typed as Object because it extends the raw
 * ResponseCallback.
 */
package app.core;

import okhttp3.Response;

public abstract class StringCallback extends ResponseCallback {
    
    @Override
    public Object parseResponse(Response response, int statusCode) {
        try {
            // string() reads the whole body and closes it, so the same response cannot be read a
            // second time.
            return response.body().string();
        } catch (Throwable t) {
            // Rethrows the original exception unchecked and unwrapped; the return type only
            // satisfies the compiler, since the throw inside always fires.
            throw sneakyThrow(t);
        }
    }
    
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
