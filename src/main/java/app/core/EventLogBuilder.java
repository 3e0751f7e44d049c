package app.core;

import com.google.gson.JsonObject;

/**
 * The fields of one event; a page's tracker reuses its builder for every event.
 */
public class EventLogBuilder {

    public final LogContext logContext;
    public final JsonObject properties = new JsonObject();
    public String eventId;
    public String logType;
    public String message;
    public boolean immediate;
    public Throwable throwable;
    public int level;

    public EventLogBuilder(LogContext logContext) {
        this.logContext = logContext;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }
}
