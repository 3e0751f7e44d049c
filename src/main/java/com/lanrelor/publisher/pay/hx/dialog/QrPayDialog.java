/*
 * Shows a QR code for scan-to-pay and watches the order until the user leaves. onCreate encodes
 * the order's infullData into a 512x512 QR bitmap with a centered channel logo and fills in the
 * title, amount and tips using the channel label. It then starts a timer that runs OrderQueryTask
 * every three seconds and hooks the close icon. Closing asks through a ConfirmDialog whether to
 * keep paying; giving up stops polling, reports the cancel to the current pay listener, closes
 * this dialog and finishes the activity.
 */
package com.lanrelor.publisher.pay.hx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelor.publisher.core.bean.OrderInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.GaiaPayInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.pay.hx.callback.OrderQueryTask;
import com.lanrelor.publisher.pay.hx.callback.PayPollingRegistry;
import com.lanrelor.publisher.pay.hx.callback2.CancelConfirmListener;
import com.lanrelor.publisher.pay.hx.channel.PayChannel;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.view.dialog.GaiaBaseDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.Timer;

public class QrPayDialog extends GaiaBaseDialog {

    public OrderInfo orderInfo;

    public TextView titleView;
    public TextView amountView;
    public TextView tipsView;
    public GaiaPayInfoHelper.PayInfo payInfo;

    public QrPayDialog(Activity context, int dialogTheme, OrderInfo orderInfo) {
        super(context, null, dialogTheme, 257);
        this.orderInfo = orderInfo;
        // The pay record is fetched once here by platform order number and kept for the close
        // handling.
        payInfo = GaiaPayInfoHelper.getAndResetPayInfo(orderInfo.getPlatformOrderNo());
    }

    @Override
    public void initKeyBackListener() {
        setOnKeyListener(new OnKeyListener() {
            /**
             * 拦截返回键抬起事件
             */
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 返回键抬起时消费事件, 不关闭支付页面
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取屏幕方向
        AppInfoHelper.getAppPckConfig().getScreenOrientation();
        setContentView(RViewHelper.getLayoutIdByName("gpi_pay_qr_dialog"));
        // 二维码
        ImageView qrView = findViewByName("gpi_iv_pq_qr");
        String logoDrawableName;
        // 64: 支付宝扫码支付
        if (PayChannel.ALI_PAY_QR_PAY.payCode == orderInfo.getInfullType()) {
            logoDrawableName = "gpi_ico_pay_ali_qr";
        } else {
            logoDrawableName = "gpi_ico_pay_wx_qr";
        }
        Drawable logoDrawable = findDrawableByName(logoDrawableName);
        // 生成二维码图片
        if (CommonUtil.isNotBlank(orderInfo.getInfullData())) {
            String content = orderInfo.getInfullData();
            // Stays null if encoding throws, so setImageBitmap below receives null.
            Bitmap qrBitmap = null;
            try {
                // 生成512x512的二维码
                Bitmap zxingBitmap = new BarcodeEncoder().encodeBitmap(content,
                        BarcodeFormat.QR_CODE, 512, 512);
                if (logoDrawable != null) {
                    // The logo is rasterized to a fixed 73x73 ARGB bitmap whatever the drawable's
                    // own size.
                    Bitmap logoBitmap = Bitmap.createBitmap(73,
                            73, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(logoBitmap);
                    logoDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    logoDrawable.draw(canvas);
                    int qrCodeWidth = zxingBitmap.getWidth();
                    int qrCodeHeight = zxingBitmap.getHeight();
                    int logoWidth = logoBitmap.getWidth();
                    int logoHeight = logoBitmap.getHeight();
                    // The logo is overlaid only if it fits within a third of the code each way. At
                    // the requested 512x512, 73 is at most 512/3 = 170, so it is drawn with its
                    // top-left at ((512-73)/2, (512-73)/2) = (219, 219) by integer division.
                    if (logoWidth <= qrCodeWidth / 3 && logoHeight <= qrCodeHeight / 3) {
                        //新建一个空白的bitmap画布加入二维码和LOGO
                        Bitmap qrLogoBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
                        //基于画布，绘制二维码
                        Canvas canvasLogo = new Canvas(qrLogoBitmap);
                        //画二维码
                        canvasLogo.drawBitmap(zxingBitmap, 0, 0, null);
                        //画logo
                        canvasLogo.drawBitmap(logoBitmap, (qrCodeWidth - logoWidth)/2, (qrCodeHeight - logoHeight)/2, null);
                        //返回合并后的二维码
                        zxingBitmap = qrLogoBitmap;
                    }
                }
                qrBitmap = zxingBitmap;
            } catch (WriterException e) {
                PublishLog.printStackTrace(e);
            }
            qrView.setImageBitmap(qrBitmap);
        }
        // 关闭按钮
        mIvClose = findViewByName("gpi_pq_iv_close");
        // 支付标题
        titleView = findViewByName("gpi_pq_tv_title");
        String payChannelLabel = null;
        // 支付金额
        amountView = findViewByName("gpi_pq_tv_amount");
        // 提示
        tipsView = findViewByName("gpi_pq_notice_tips");

        // Looked up by pay code here, unlike selectPayType's map keyed by channel code; unknown
        // codes fall back to DEFAULT.
        PayChannel payChannel = PayChannel.byPayCode.get(orderInfo.getInfullType());
        if (payChannel == null) {
            payChannel = PayChannel.DEFAULT;
        }

        payChannelLabel = payChannel.label;
        String title = mActivity.getResources().getString(RViewHelper.getStringIdByName
                ("gpi_qr_pay_title"));
        titleView.setText(String.format(title, payChannelLabel));
        String yuan = mActivity.getResources().getString(RViewHelper.getStringIdByName
                ("gpi_currency_unit_cny"));
        // Amount is in cents: 1999 formats as 19.99 after the currency unit string.
        String amount = String.format("%s%.2f", yuan, orderInfo.getAmount() * 1.0 / 100);
        amountView.setText(amount);
        String text = mActivity.getResources().getString(RViewHelper.getStringIdByName
                ("gpi_qr_pay_tips"));
        String changeTips = String.format(text, payChannelLabel);
        // Parsed as HTML so the tips resource can carry markup.
        Spanned spanned = Html.fromHtml(changeTips);
        tipsView.setText(spanned);
        // 启动轮询方式查询支付状态
        PayStatusAdapter listener = new PayStatusAdapter(this);
        String orderNo = orderInfo.getAppOrderNo();
        // The shared poll counter is reset for this order before the first run.
        PayPollingRegistry.pollCount = 0;
        Timer timer = new Timer();
        // Registered under the app order number, the same key stopPolling gets when the user gives
        // up.
        PayPollingRegistry.timers.put(orderNo, timer);
        // The first query runs at once, then every 3000 ms on the timer's own thread.
        timer.schedule(new OrderQueryTask(orderNo, listener, timer), 0L, 3000L);
        // 设置监听器
        CloseClickListener closeClickListener = new CloseClickListener();
        mIvClose.setOnClickListener(closeClickListener);
    }

    public class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (ButtonUtils.isFastDoubleClick(vid)) {
                return;
            }
            if (vid == mIvClose.getId()) {
                // Without a current pay listener, the close tap is ignored.
                if (payInfo.getCurrentPayListener() != null) {
                    showContinueDialog(QrPayDialog.this, new CancelConfirmListener() {

                        @Override
                        public void onCancel() {
                            // 放弃支付: 停止轮询, 通知取消并关闭页面
                            PayPollingRegistry.stopPolling(orderInfo.getAppOrderNo());
                            payInfo.getCurrentPayListener().onCancel();
                            closeDialog(0);
                            mActivity.finish();
                        }

                        // Choosing to keep paying leaves this dialog open and the timer running.
                        @Override
                        public void onConfirm() {
                            // do nothing
                        }
                    });
                }
            }
        }
    }

    /**
     * 弹出是否继续支付的确认框
     */
    public static void showContinueDialog(QrPayDialog dialog, CancelConfirmListener listener) {
        // Texts are set before show() because ConfirmDialog reads them in onCreate; its cancel
        // button, labelled to give up, maps to listener.onCancel.
        ConfirmDialog confirmDialog = new ConfirmDialog(dialog.mActivity, listener);
        confirmDialog.messageText = "是否继续支付？";
        confirmDialog.cancelText = "放弃";
        confirmDialog.confirmText = "继续付款";
        confirmDialog.show();
    }

}
