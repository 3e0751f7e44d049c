package app.core;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One logging session of the author SDK. Sessions built before a context is attached wait in
 * pendingSessions until the SDK is entered and attaches one to each.
 */
public class ConfigBuilder {

    public static final Object lock = new Object();
    public static boolean contextAttached;
    public static final List<WeakReference<ConfigBuilder>> pendingSessions = new ArrayList<>();

    public String name;
    public String sdkCode;
    public String version;
    public int level;
    public PageManager pageManager;
    public int buildId;

    public static ConfigBuilder newBuilder() {
        return new ConfigBuilder();
    }

    public ConfigBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ConfigBuilder setSdkCode(String sdkCode) {
        this.sdkCode = sdkCode;
        return this;
    }

    public ConfigBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    /**
     * Attaches the known context now, or queues the session until one is attached.
     */
    public ConfigBuilder build() {
        synchronized (lock) {
            if (contextAttached) {
                attachContext(AppContextHolder.getContext());
            } else {
                synchronized (pendingSessions) {
                    pendingSessions.add(new WeakReference<>(this));
                }
            }
        }
        return this;
    }

    /**
     * Gives the session its page cache; a session that already has one keeps it.
     */
    public void attachContext(Context context) {
        if (pageManager == null && context != null) {
            pageManager = new PageCache(this, context);
        }
    }

    public static class PageCache extends PageManager {

        private final ConfigBuilder owner;

        public PageCache(ConfigBuilder owner, Context context) {
            super(context, owner.name, owner.sdkCode, owner.version);
            this.owner = owner;
        }

        public ConfigBuilder getOwner() {
            return owner;
        }
    }
}
