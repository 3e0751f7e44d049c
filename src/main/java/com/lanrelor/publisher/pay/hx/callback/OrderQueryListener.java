/*
 * Adapts the HTTP callbacks of an order-status query to a QueryContext, passing on either the
 * order status or the failure code and message, and logging each.
 */
package com.lanrelor.publisher.pay.hx.callback;

import com.lanrelor.publisher.core.listener.RequestListener;
import com.lanrelor.publisher.logic.IResponse;
import com.lanrelor.publisher.pay.hx.callback2.QueryContext;
import com.lanrelor.publisher.pay.hx.queryresult.OrderQueryResponse;
import com.lanrelor.publisher.utils.PublishLog;

public final class OrderQueryListener implements RequestListener {
	public final QueryContext context;

	public OrderQueryListener(QueryContext context) {
		this.context = context;
	}

	@Override
	public void onSuccess(IResponse response) {
		// The response is cast to OrderQueryResponse, so this listener fits only requests whose
		// parsed response has that type.
		OrderQueryResponse queryResponse = (OrderQueryResponse) response;
		context.onOrderQuerySuccess(queryResponse.orderStatus);
		PublishLog.debug(String.format("queryOrder success, orderStatus : %d", queryResponse.orderStatus));
	}

	@Override
	public void onFail(int status, String data) {
		context.onOrderQueryFail(status, data);
		PublishLog.error(String.format("queryOrder fail, ret : %d, message : %s", status, data));
	}

	@Override
	public void onFinish() {

	}
}
