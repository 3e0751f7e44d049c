package app.core;

import android.content.Context;

import java.util.UUID;

/**
 * Builds the LogContext shared by the pages of one session.
 */
public class CacheConfigFactory {

    public final LogContext config;

    private CacheConfigFactory(LogContext config) {
        this.config = config;
    }

    /**
     * A null sessionId gets a random one.
     */
    public static CacheConfigFactory create(Context context, String sessionId, String sdkCode, String sdkVersion) {
        LogContext config = new LogContext();
        config.sessionId = sessionId == null ? UUID.randomUUID().toString() : sessionId;
        config.sdkCode = sdkCode;
        config.sdkVersion = sdkVersion;
        config.packageName = context.getPackageName();
        return new CacheConfigFactory(config);
    }
}
