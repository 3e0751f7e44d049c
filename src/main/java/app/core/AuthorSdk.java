package app.core;

import android.text.TextUtils;

public class AuthorSdk {
    
    /**
     * Holder idiom: the instance is built on the first getLogger() call, and class initialization
     * makes that thread-safe.
     */
    public static final class LoggerHolder {
        public static final AuthorSdk INSTANCE = new AuthorSdk();
    }
    
    public static EventLogger getLogger() {
        return LoggerHolder.INSTANCE.logger;
    }
    
    public final EventLogger logger;
    
    public AuthorSdk() {
        ConfigBuilder configBuilder = ConfigBuilder.newBuilder()
                .setName("jdpayauthor")
                .setSdkCode("275")
                .setVersion("3.00.04")
                .build();
        logger = new EventLogger(configBuilder);
    }
    
    public static final class EventLogger {
        public final ConfigBuilder config;
        
        public EventLogger(ConfigBuilder config) {
            this.config = config;
        }
        
        /**
         * Logs event s with message s1 at level 3; does nothing when the config has no sdkContext.
         */
        public void logEvent(String s, String s1) {
            ConfigBuilder config = this.config;
            PageManager sdkContext = config.sdkContext;
            if (sdkContext != null) {
                // getPage creates and caches a page when none exists yet for buildId.
                Page page = sdkContext.getPage(config.buildId);
                EventTracker tracker = page.getTracker();
                EventLogBuilder logBuilder = tracker.tracker;
                logBuilder.message = s1;
                logBuilder.immediate = false;
                logBuilder.setEventId(s);
                EventLogBuilder tracker2 = tracker.tracker;
                // The page's builder is reused, so the throwable is cleared so that an earlier
                // logError does not carry into this event.
                tracker2.throwable = null;
                tracker2.level = 3;
                AppUtils.reportEvent(tracker2);
            }
        }
        
        /**
         * Like logEvent but attaches the throwable; the stack trace is printed even when nothing
         * is reported.
         */
        public void logError(String s, String s1, Throwable throwable) {
            ConfigBuilder config = this.config;
            PageManager sdkContext = config.sdkContext;
            if (sdkContext != null) {
                Page page = sdkContext.getPage(config.buildId);
                EventTracker tracker = page.getTracker();
                EventLogBuilder logBuilder = tracker.tracker;
                logBuilder.message = s1;
                logBuilder.immediate = false;
                if (!TextUtils.isEmpty("eventType")) {
                    logBuilder.properties.addProperty("eventType", "exception");
                }
                
                tracker.tracker.setEventId(s);
                logBuilder = tracker.tracker;
                logBuilder.throwable = throwable;
                logBuilder.level = 3;
                AppUtils.reportEvent(logBuilder);
            }
            throwable.printStackTrace();
        }
    }
}
