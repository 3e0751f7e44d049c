/*
 * Shared static registry of polling timers by order number; stopPolling removes and cancels one,
 * and does nothing for an unknown number.
 */
package com.lanrelor.publisher.pay.hx.callback;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 订单轮询的计数和定时器, 以 appOrderNo 为键
 */
public class PayPollingRegistry {

	public static int pollCount = 0;

	public static final Map<String, Timer> timers = new ConcurrentHashMap<>();

	public static void stopPolling(String orderNo) {
		Timer timer = timers.remove(orderNo);
		if (timer != null) {
			timer.cancel();
		}
	}
}
