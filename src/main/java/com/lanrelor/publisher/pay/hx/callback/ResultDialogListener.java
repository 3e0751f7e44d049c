/*
 * On onFinish, shows a new PayTypeDialog built from the stored activity, pay type and pay info.
 */
package com.lanrelor.publisher.pay.hx.callback;

import android.app.Activity;

import com.lanrelor.publisher.core.bean.PayInfo;
import com.lanrelor.publisher.core.listener.CommonListener;
import com.lanrelor.publisher.pay.hx.dialog.PayTypeDialog;

public final class ResultDialogListener implements CommonListener {
	public final Activity activity;
	public final int payType;
	public final PayInfo payInfo;

	public ResultDialogListener(Activity activity, int payType, PayInfo payInfo) {
		this.activity = activity;
		this.payType = payType;
		this.payInfo = payInfo;
	}

	@Override
	public void onFinish() {
		// A new dialog is built on each onFinish call; no earlier instance is reused.
		PayTypeDialog payTypeDialog = new PayTypeDialog(activity, null, payType, payInfo);
		payTypeDialog.show();
	}
}
