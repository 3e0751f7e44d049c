package com.lanrelor.publisher.pay.hx.response;

/**
 * 请求回调持有的监听, 见 ListenerHolder
 */
public interface OrderCallback {
}
