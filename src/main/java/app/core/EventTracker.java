package app.core;

/**
 * Wraps one builder whose log type is fixed to "event" when it is created.
 */
public class EventTracker {

    public final EventLogBuilder tracker;

    public EventTracker(LogContext logContext) {
        this.tracker = new EventLogBuilder(logContext);
        this.tracker.setLogType("event");
    }
}
