package app.core;

/**
 * Receives the LogConfig fetched from the server, or a failure.
 */
public interface CallbackListener {

    void onFailure();

    void onSuccess(LogConfig logConfig);
}
