/*
 * Provides process-wide event logging for the SDK. A lazily created single AuthorSdk builds its
 * ConfigBuilder with a fixed name, code and version, and wraps it in the one EventLogger that
 * getLogger returns. Each log call looks up a Page by the config's buildId through the config's
 * PageManager. It fills that page tracker's shared EventLogBuilder and passes it to
 * AppUtils.reportEvent. Nothing is reported while the config has no PageManager.
 */
package app.core;

public class AuthorSdk {
    
    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getLogger call, thread-safely and
     * without explicit locking.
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
         * Logs eventId with message at level 3; does nothing when the config has no pageManager.
         */
        public void logEvent(String eventId, String message) {
            PageManager pageManager = config.pageManager;
            if (pageManager != null) {
                // getPage creates and caches a page when the id is missing, so this returns a page
                // whenever a manager is set.
                Page page = pageManager.getPage(config.buildId);
                EventTracker tracker = page.getTracker();
                // This builder is one object reused by every call on this page, so each field is
                // reassigned here rather than relying on earlier values.
                EventLogBuilder logBuilder = tracker.logBuilder;
                logBuilder.message = message;
                logBuilder.immediate = false;
                logBuilder.setEventId(eventId);
                // Cleared so that a throwable left by an earlier logError is not attached to this
                // plain event.
                logBuilder.throwable = null;
                logBuilder.level = 3;
                AppUtils.reportEvent(logBuilder);
            }
        }
        
        /**
         * Works like logEvent, but tags the event with eventType=exception and attaches the
         * throwable. The throwable must be non-null, because its stack trace is printed even when
         * no PageManager is set and nothing is reported.
         */
        public void logError(String eventId, String message, Throwable throwable) {
            PageManager pageManager = config.pageManager;
            if (pageManager != null) {
                Page page = pageManager.getPage(config.buildId);
                EventTracker tracker = page.getTracker();
                EventLogBuilder logBuilder = tracker.logBuilder;
                logBuilder.message = message;
                logBuilder.immediate = false;
                logBuilder.properties.addProperty("eventType", "exception");
                
                logBuilder.setEventId(eventId);
                logBuilder.throwable = throwable;
                logBuilder.level = 3;
                AppUtils.reportEvent(logBuilder);
            }
            throwable.printStackTrace();
        }
    }
}
