/*
 * Immutable debug and log mode settings, built only through the nested builder, where any unset
 * setting stays 0.
 */
package com.lanrelor.reunion.core.config;

/**
 * 初始化配置: 调试模式和日志模式
 */
public class ReunionConfig {
    public final int debugMode;
    public final int logMode;

    private ReunionConfig(int debugMode, int logMode) {
        this.debugMode = debugMode;
        this.logMode = logMode;
    }

    public static class builder {
        private int debugMode;
        private int logMode;

        public builder initDebugMode(int debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public builder initLogMode(int logMode) {
            this.logMode = logMode;
            return this;
        }

        /**
         * Copies the builder's current values, so later builder calls leave an already built
         * config unchanged.
         */
        public ReunionConfig build() {
            return new ReunionConfig(debugMode, logMode);
        }
    }
}
