package app.core;

import java.util.Map;

/**
 * The sdk and page fields that go with every event of a page.
 */
public class LogContext {

    public String sessionId;
    public String sdkCode;
    public String sdkVersion;
    public String packageName;
    public Map<String, String> params;

    public LogContext() {
    }

    /**
     * Copies the sdk fields; the page's params are set by the page.
     */
    public LogContext(LogContext other) {
        this.sessionId = other.sessionId;
        this.sdkCode = other.sdkCode;
        this.sdkVersion = other.sdkVersion;
        this.packageName = other.packageName;
    }
}
