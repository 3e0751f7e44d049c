/*
 * Runtime-retained annotation for types that records an int message type, so it can be read by
 * reflection.
 */
package com.lanrelor.publisher.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能消息的消息类型
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FuncMsgType {
    int msgType();
}
