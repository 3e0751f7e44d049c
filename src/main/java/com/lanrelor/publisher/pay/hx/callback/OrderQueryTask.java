/*
 * Runs one poll of an order's payment status each time its Timer fires. Each run builds a fresh
 * QueryContext, wraps it in an OrderQueryListener, builds and signs a RequestMsg carrying an
 * AppOrderQueryMsg for the order, and posts its protobuf bytes to the configured request address.
 * The context reacts to the reply: a paid status stops polling and reports success, a failed
 * request cancels the timer and reports an error, and both paths close the dialog held by the
 * PayStatusAdapter.
 */
package com.lanrelor.publisher.pay.hx.callback;

import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.config.SDKConfig;
import com.lanrelor.publisher.core.config.ServerMode;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.BaseInfoHelper;
import com.lanrelor.publisher.core.helper.http.HttpMethod;
import com.lanrelor.publisher.core.helper.http.RequestHelper;
import com.lanrelor.publisher.logic.RequestMsg;
import com.lanrelor.publisher.pay.hx.callback2.PayStatusListener;
import com.lanrelor.publisher.pay.hx.callback2.QueryContext;
import com.lanrelor.publisher.pay.hx.dialog.PayStatusAdapter;
import com.lanrelor.publisher.pay.hx.message.AppOrderQueryMsg;
import com.lanrelor.publisher.pay.hx.response.ListenerHolder;
import com.lanrelor.publisher.pay.hx.response.PayQueryCallback;
import com.lanrelor.publisher.utils.PublishLog;

import java.util.Timer;
import java.util.TimerTask;

public final class OrderQueryTask extends TimerTask {
	public final String orderId;
	/**
	 * Must be a PayStatusAdapter, because both reply paths cast it to reach the dialog, its
	 * activity and its pay info.
	 */
	public final PayStatusListener callback;
	public final Timer timer;

	public OrderQueryTask(String orderId, PayStatusListener callback, Timer timer)
	{
		this.orderId = orderId;
		this.callback = callback;
		this.timer = timer;
	}

	@Override
	public void run()
	{
		QueryContext context = new QueryContext()
		{
			@Override
			public void onOrderQuerySuccess(int orderStatus)
			{
				// 订单状态为 1 时支付成功
				if (1 == orderStatus) {
					PayPollingRegistry.stopPolling(OrderQueryTask.this.orderId);
					PayStatusAdapter adapter = (PayStatusAdapter) OrderQueryTask.this.callback;
					adapter.dialog.closeDialog(0);
					adapter.dialog.mActivity.finish();
					adapter.dialog.payInfo.getCurrentPayListener().onSuccess();
				}
				// 查询次数达到上限后取消查询
				boolean timeout;
				// pollCount is static and shared by every order. It counts each successful
				// response, including the paid one; at 200 the query is cancelled.
				synchronized (PayPollingRegistry.class) {
					timeout = 200 <= ++PayPollingRegistry.pollCount;
				}
				if (timeout) {
					PayPollingRegistry.stopPolling(OrderQueryTask.this.orderId);
					PublishLog.warn("order is time out cancel query orderStatus !");
				}
			}

			@Override
			public void onOrderQueryFail(int status, String data)
			{
				// A failed query cancels this task's Timer directly rather than going through
				// PayPollingRegistry, and the status ends up in the error text, so status 500
				// gives "支付失败[500]".
				OrderQueryTask.this.timer.cancel();
				PayStatusAdapter adapter = (PayStatusAdapter) OrderQueryTask.this.callback;
				adapter.dialog.closeDialog(0);
				adapter.dialog.mActivity.finish();
				PublishLog.error(String.format("queryOrderPayResult on fail, ret : %d, message : %s", status, data));
				adapter.dialog.payInfo.getCurrentPayListener().onError(String.format("支付失败[%d]", status));
			}
		};
		OrderQueryListener remoteCallback = new OrderQueryListener(context);
		RequestMsg msg = new RequestMsg();
		msg.setFuncMsg(new AppOrderQueryMsg(orderId));
		if (msg.getFuncMsg() != null) {
			msg.setMsgType(msg.getFuncMsg().getMsgType());
			AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
			// Without an app package config the app, channel, version and package fields stay null
			// or zero, yet the request is still signed and sent.
			if (appPckConfig != null) {
				msg.setAppId(appPckConfig.getAppId());
				msg.setChannelId(appPckConfig.getChannelId());
				msg.setSecondaryChannelId(appPckConfig.getSecondaryChannelId());
				msg.setAppVersion(appPckConfig.getAppVersion());
				msg.setReunionSdkVersion(appPckConfig.getReunionSdkVersion());
				msg.setChannelSdkVersion(appPckConfig.getChannelSdkVersion());
				msg.setPckName(AppInfoHelper.getPackageName());
			}
			// The timestamp is set before generateSign so it is covered by the signature, and the
			// sign exists before toByteData copies it into the bytes.
			msg.generateTimestamp();
			// Sandbox flag is 0 against the production server and 1 for any other server mode.
			msg.setSandboxFlag(SDKConfig.getServerMode() == ServerMode.PROD ? 0 : 1);
			msg.setBaseMsg(BaseInfoHelper.getBaseMsg());
			msg.generateSign();
			String url = SDKConfig.getRequestAddress();
			ListenerHolder holder = new ListenerHolder(remoteCallback);
			RequestHelper.Builder requestHelper = new RequestHelper.Builder(HttpMethod.POST, SDKConfig.formatRequestUrl(url));
			requestHelper.byteData(msg.toByteData())
					.callback(new PayQueryCallback(msg.getMsgType(), holder, url)).execute();
		}
	}
}
