/*
 * Holds a logging switch and level; createDefault gives needLog true at level 0.
 */
package app.core;

public class LogConfig {

    public static LogConfig createDefault() {
        // 默认就打开记录log
        return new LogConfig(true, 0);
    }

    private boolean needLog;
    private int logLevel;

    /**
     * Leaves needLog false and logLevel 0.
     */
    public LogConfig() {
    }

    public LogConfig(boolean needLog, int logLevel) {
        this.needLog = needLog;
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public boolean getNeedLog() {
        return needLog;
    }
}
