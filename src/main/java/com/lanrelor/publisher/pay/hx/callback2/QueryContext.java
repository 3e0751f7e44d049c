/*
 * Query outcome: a status on success, or a status with raw data on failure.
 */
package com.lanrelor.publisher.pay.hx.callback2;

/**
 * 订单查询结果
 */
public interface QueryContext {

    void onOrderQuerySuccess(int orderStatus);

    void onOrderQueryFail(int status, String data);
}
