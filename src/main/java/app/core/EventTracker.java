/*
 * Owns one EventLogBuilder per tracker, built from the LogContext and marked with log type
 * "event"; loggers mutate it in place.
 */
package app.core;

public class EventTracker {

    public final EventLogBuilder logBuilder;

    public EventTracker(LogContext logContext) {
        this.logBuilder = new EventLogBuilder(logContext);
        this.logBuilder.setLogType("event");
    }
}
