/*
 * Single-callback listener: onFinish signals completion and carries no result.
 */
package com.lanrelor.publisher.core.listener;

public interface CommonListener {

    void onFinish();
}
