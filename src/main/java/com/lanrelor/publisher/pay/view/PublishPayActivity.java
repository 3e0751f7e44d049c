/*
 * Entry activity for the payment flow, with no layout of its own, that acts on the "targetDialog"
 * extra each time it is created or gets a new intent. Target 19 builds a PayInfo from
 * PayFlowState, validates it and filters the configured pay types; it then fails, starts the
 * single remaining type, or offers a choice. Target 10 takes the current order from
 * GaiaPayInfoHelper, validates it and passes it to the adapter or screen for its type.
 * onActivityResult routes returned results to adapters. The two static fields are shared by all
 * instances.
 */
package com.lanrelor.publisher.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.lanrelor.publisher.thirdparty.apiadapter.AdapterRegistry;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.bean.PayInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.pay.hx.callback.AliPayListener;
import com.lanrelor.publisher.pay.hx.callback.CloudQuickPayListener;
import com.lanrelor.publisher.pay.hx.callback.DyPayResultHandler;
import com.lanrelor.publisher.pay.hx.callback.JdPayResultHandler;
import com.lanrelor.publisher.pay.hx.callback.PayFlowHelper;
import com.lanrelor.publisher.pay.hx.callback.PayFlowState;
import com.lanrelor.publisher.pay.hx.callback.ResultDialogListener;
import com.lanrelor.publisher.pay.hx.callback.UnifyPayResultHandler;
import com.lanrelor.publisher.pay.hx.callback.WxPayResultHandler;
import com.lanrelor.publisher.pay.hx.channel.PayChannel;
import com.lanrelor.publisher.pay.hx.dialog.QrPayDialog;
import com.lanrelor.publisher.pay.hx.webview.WebViewActivity;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PublishPayActivity extends Activity {
	/**
	 * Static, so every instance sees the value from the latest intent; each call to
	 * handlePayIntent overwrites it.
	 */
	public static int fromDialog;
	public static int targetDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handlePayIntent();
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent must come first, because handlePayIntent reads getIntent(); without it the old
		// extras would be handled again.
		this.setIntent(intent);
		handlePayIntent();
	}

	/**
	 * 处理入口界面传递过来的数据
	 */
	public final void handlePayIntent() {
		// Missing extras read as 0, which matches neither branch and closes the page with a toast.
		fromDialog = getIntent().getIntExtra("fromDialog", 0);
		targetDialog = getIntent().getIntExtra("targetDialog", 0);

		if (targetDialog == 19) {
			//预支付
			// Only product id, name and amount carry over. The shared currentPayInfo is cleared so
			// a later intent cannot reuse it. With no current info, an empty PayInfo goes to
			// validation.
			PayInfo payInfo = new PayInfo();
			if (PayFlowState.currentPayInfo != null) {
				payInfo.setProductionId(PayFlowState.currentPayInfo.getProductionId());
				payInfo.setProductionName(PayFlowState.currentPayInfo.getProductionName());
				payInfo.setOrderAmount(PayFlowState.currentPayInfo.getOrderAmount());
				PayFlowState.currentPayInfo = null;
			}

			try {
				// If validation fails, the page closes and the exception message goes to
				// PayFlowState.payListener, when one is set.
				PayFlowHelper.validatePayInfo(payInfo);
			} catch (IllegalArgumentException e) {
				this.finish();

				if (PayFlowState.payListener != null) PayFlowState.payListener.onFailed(e.getMessage());
				return;
			}

			AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
			/* 第一步 : 获取所有支持的支付方式 */
			List<Integer> payTypes = new ArrayList<>();
			for (int i = 1; i < appPckConfig.getPayTypelist().size(); i++) {

				Integer payType = appPckConfig.getPayTypelist().get(i);

				// A type is kept only if its flag in AppPckConfig equals 1 and, except for
				// UNIFY_PAY_H5_WX, its adapter is registered in AdapterRegistry. Any code not
				// listed here is dropped.
				if (payType == PayChannel.WX.getCode())
				{        //微信支付
					if (1 != appPckConfig.getWxPayFlag() || AdapterRegistry.getWxAdapter() == null) continue;
				}
				else if (payType == PayChannel.ALI_PAY.getCode())
				{   //支付宝支付
					if (1 != appPckConfig.getAliPayFlag() || AdapterRegistry.getAliPayAdapter() == null) continue;
				}
				else if (payType == PayChannel.UNIFY_PAY_WX.getCode())
				{    //聚合微信
					if (1 != appPckConfig.getUnifyWxPayFlag() || AdapterRegistry.getUnifyPayAdapter() == null) continue;
				}
				else if (payType == PayChannel.UNIFY_PAY_H5_WX.getCode()) {
					// 聚合H5支付
					if (1 != appPckConfig.getUnifyPayH5WxFlag()) continue;
				}
				else if (payType == PayChannel.CLOUD_QUICK_PAY.getCode())
				{  // 云端quickpay支付
					if (1 != appPckConfig.getCloudQuickPayFlag() || AdapterRegistry.getCloudQuickPayAdapter() == null) continue;
				}
				else if (payType == PayChannel.DOU_YIN_PAY.getCode())
				{    //抖音支付
					if (1 != appPckConfig.getDyPayFlag() || AdapterRegistry.getDouyinAdapter() == null) continue;
				}
				else if (payType == PayChannel.JD_PAY.getCode())
				{    //京东支付
					if (1 != appPckConfig.getJdPayFlag() || AdapterRegistry.getJdPayAdapter() == null) continue;
				}
				else
				{    //未知支付方式
					continue;
				}
				payTypes.add(payType);
			}


			/* 第二步 : 判断获取到的可用支付方式个数 */
			int payTypeCount = payTypes.size();

			// With zero usable types the page closes and a failure is reported. With one, that
			// payment starts without a chooser. With more, the config is refreshed and
			// ResultDialogListener offers the choice.
			if (0 == payTypeCount) {
				PublishLog.error("not support openPayPage, payTypes.size is 0.");
				this.finish();
				if (PayFlowState.payListener != null)
					PayFlowState.payListener.onFailed("支付方式不存在，请联系客服！");
			} else if (1 == payTypeCount) {
				PublishLog.i(String.format("support payType is only : %d, would be start pay immediately .", payTypes.get(0)));

				PayFlowHelper.selectPayType(payTypes.get(0), this);
			} else {
				//需要进行支付sdk选择
				AppInfoHelper.refreshAppPckConfig(new ResultDialogListener(this, fromDialog, payInfo));
			}
		} else if (targetDialog == 10) {
			//第三方sdk进行跳转
			// Target 10 pays an order already held by GaiaPayInfoHelper.
			GaiaPayInfoHelper.PayInfo currPayInfo = GaiaPayInfoHelper.getPayInfo();

			// A missing holder, or a holder with no current order, closes the page with a toast;
			// no listener is told.
			if (currPayInfo == null || currPayInfo.getCurrentOrderInfo() == null) {
				PublishLog.error("[PublishPayActivity->handlePay fail, currPayInfo is null]");
				ToastUtil.showShortToast(this, "支付异常，订单信息为空！");
				this.finish();
				return;
			}

			OrderInfo orderInfo = currPayInfo.getCurrentOrderInfo();

			String msg = null;
			try {
				PayFlowHelper.validateOrderInfo(orderInfo);
			} catch (IllegalArgumentException e) {
				// A registered pay listener gets the raw message through onError. Otherwise the
				// message is shown in a toast with the parameter-error prefix.
				this.finish();
				if (currPayInfo.getCurrentPayListener() != null) {
					currPayInfo.getCurrentPayListener().onError(e.getMessage());
					return;
				} else {
					msg = String.format("支付参数错误，%s", e.getMessage());
				}

				ToastUtil.showShortToast(this, msg);
				return;
			}

			// The order's infull type picks the route. Branches that call finish before starting
			// an adapter hand off completely. The QR dialogs, CLOUD_QUICK_PAY and JD_PAY keep this
			// activity open: the dialog is shown on it, and the other two get their results
			// through onActivityResult below.
			int productType = orderInfo.getInfullType();
			// finish() only schedules closing, so this activity can still be passed as the context
			// for the adapter call that follows it.
			if (productType == PayChannel.ALI_PAY.payCode || productType == PayChannel.ALI_PAY_TRADE.payCode) {
				// 商品类型为ali_pay_trade时，同样按ali_pay处理
				this.finish();
				//支付宝
				AdapterRegistry.getAliPayAdapter().doAliPay(this, orderInfo, new AliPayListener());
			} else if (productType == PayChannel.ALI_PAY_QR_PAY.payCode) {
				new QrPayDialog(this, fromDialog, orderInfo).show();
			} else if (productType == PayChannel.WX.payCode) {
				this.finish();
				// 微信原生
				AdapterRegistry.getWxAdapter().doPay(orderInfo, new WxPayResultHandler());
			} else if (productType == PayChannel.WX_QR_PAY.payCode) {
				new QrPayDialog(this, fromDialog, orderInfo).show();
			} else if (productType == PayChannel.UNIFY_PAY_WX.payCode) {
				this.finish();
				// 微信聚合
				AdapterRegistry.getUnifyPayAdapter().doPay(this, orderInfo, new UnifyPayResultHandler());
			} else if (productType == PayChannel.UNIFY_PAY_H5_WX.payCode) {
				// 微信H5
				String url = orderInfo.getInfullData();
				// A blank URL is only logged. Any exception while starting the WebView is logged
				// and swallowed, and the page closes either way.
				try {
					if (CommonUtil.isBlank(url)) {
						PublishLog.error("openWebView fail, customUrl is null!");
					} else {
						// These extras use the keys WebViewActivity reads, and JavaScript is
						// switched on for this page.
						Intent intent = new Intent(PublishPayActivity.this, WebViewActivity.class);
						intent.putExtra("webViewUrl", url);//进来的时候传的 的key的值
						intent.putExtra("webViewEnableJs", true);

						PublishPayActivity.this.startActivity(intent);
						PublishPayActivity.this.overridePendingTransition(RViewHelper.getAnimIdByName("gpi_anim_fade_in"), RViewHelper.getAnimIdByName("gpi_anim_fade_out"));
					}
				} catch (Exception e) {
					PublishLog.printStackTrace(e);
				}

				this.finish();
			} else if (productType == PayChannel.CLOUD_QUICK_PAY.payCode) {
				//云端quick支付
				AdapterRegistry.getCloudQuickPayAdapter().doPay(this, orderInfo, new CloudQuickPayListener(this));
			} else if (productType == PayChannel.DOU_YIN_PAY.payCode) {
				//抖音支付
				this.finish();
				AdapterRegistry.getDouyinAdapter().doPay(this, orderInfo, new DyPayResultHandler());
			} else if (productType == PayChannel.JD_PAY.payCode) {
				// For JD_PAY the app id comes from the package config, and this activity stays
				// open to receive the result.
				String appId = AppInfoHelper.getAppPckConfig().getJdPayAppId();
				//京东支付
				AdapterRegistry.getJdPayAdapter().doPay(this, appId,orderInfo, new JdPayResultHandler(this));
			} else {
				// An unrecognised type closes the page and, when a listener is set, reports the
				// type code through onError.
				this.finish();
				if (currPayInfo.getCurrentPayListener() != null)
					currPayInfo.getCurrentPayListener().onError(String.format("支付失败，未知支付方式(%s)", productType));
			}
		} else {
			PublishLog.error("[PublishPayActivity->handleBundleData fail, targetDialog is unknown]");
			ToastUtil.showShortToast(this, "打开支付页面异常，操作类型未知！");

			this.finish();
		}
	}


	@Override
	public void onResume() {
        super.onResume();

	}

	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	//禁止改变字体大小，即不跟随系统改变界面
	@Override
	public Resources getResources() {
		// This runs on every getResources call. A new Configuration set to defaults replaces the
		// current one, so font scale and the other configuration fields go back to their defaults
		// each time.
		Resources resources = super.getResources();
		Configuration configuration = new Configuration();
		configuration.setToDefaults();
		resources.updateConfiguration(configuration, resources.getDisplayMetrics());
		return resources;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		PublishLog.debug("[PublishPayActivity->onActivityResult]");

		super.onActivityResult(requestCode, resultCode, intent);

		int infullType = GaiaPayInfoHelper.getCurrentOrderInfo().getInfullType();

		// The current order's type decides who gets the result. Type 80297 goes to getJdPayAdapter().
		// Otherwise only an intent with a non-blank "pay_result" extra reaches the cloud quick-pay
		// adapter, and anything else is ignored.
		if (AdapterRegistry.getJdPayAdapter() != null && infullType == PayChannel.JD_PAY.payCode) {
			AdapterRegistry.getJdPayAdapter().onActivityResult(requestCode, resultCode, intent);
		} else if (intent != null && intent.getExtras() != null) {
			// A missing key gives "", which isNoneBlank rejects, so the result is not forwarded.
			String cloudPayResult = intent.getExtras().getString("pay_result", "");

			PublishLog.debug(String.format("[PublishPayActivity->onActivityResult, cloudPayResult-%s]", cloudPayResult));
			if (CommonUtil.isNoneBlank(cloudPayResult) && AdapterRegistry.getCloudQuickPayAdapter() != null)
				AdapterRegistry.getCloudQuickPayAdapter().onActivityResult(requestCode, resultCode, intent);
		}
	}
}
