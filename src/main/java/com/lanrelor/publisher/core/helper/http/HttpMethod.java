/*
 * Request verbs for RequestHelper.Builder; POST is the only constant.
 */
package com.lanrelor.publisher.core.helper.http;

public enum HttpMethod {
    POST,
}
