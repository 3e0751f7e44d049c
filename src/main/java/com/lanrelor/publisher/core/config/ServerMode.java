/*
 * Server environments SDKConfig can select; PROD is its default.
 */
package com.lanrelor.publisher.core.config;

public enum ServerMode {
    PROD,
    TEST,
}
