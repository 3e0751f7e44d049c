package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of a session: its own copy of the session's LogContext, its params and one tracker.
 */
public class Page {

    public final LogContext logContext;
    public int pageId;
    public int level;
    private EventTracker tracker;

    public Page(LogContext config, Map<String, String> params) {
        this.logContext = new LogContext(config);
        setParams(params);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setParams(Map<String, String> params) {
        logContext.params = params == null ? null : new HashMap<>(params);
    }

    public synchronized EventTracker getTracker() {
        if (tracker == null) {
            tracker = new EventTracker(logContext);
        }
        return tracker;
    }
}
