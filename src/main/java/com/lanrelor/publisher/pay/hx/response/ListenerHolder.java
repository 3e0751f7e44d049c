/*
 * Immutable OrderCallback that only wraps a RequestListener, which PayQueryCallback unwraps to
 * report results.
 */
package com.lanrelor.publisher.pay.hx.response;

import com.lanrelor.publisher.core.listener.RequestListener;

/**
 * 封装功能的监听
 *
 */
public final class ListenerHolder implements OrderCallback {

    public final RequestListener listener;

    public ListenerHolder(RequestListener listener) {
        this.listener = listener;
    }
}
