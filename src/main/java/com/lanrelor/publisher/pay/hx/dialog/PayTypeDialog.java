/*
 * Builds a dialog that shows the product name and order amount and lets the user pick one payment
 * channel before paying. In onCreate, each channel code after the first in the configured list
 * becomes a row if its config flags allow it (most also need an adapter). Rows from the fold
 * position on start hidden behind a "more" row. One row is preselected. PayClickListener then
 * shares selectedPayType, payTypeItemMap and hiddenItemLayouts with onCreate: it moves the
 * selection between rows, reveals folded rows, cancels through PayFlowState.payListener, or closes
 * and passes the chosen code to PayFlowHelper.selectPayType.
 */
package com.lanrelor.publisher.pay.hx.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelor.publisher.thirdparty.apiadapter.AdapterRegistry;
import com.lanrelor.publisher.core.bean.AppPckConfig;
import com.lanrelor.publisher.core.bean.PayInfo;
import com.lanrelor.publisher.core.helper.AppInfoHelper;
import com.lanrelor.publisher.core.helper.RViewHelper;
import com.lanrelor.publisher.core.listener.PublishSelectPayListener;
import com.lanrelor.publisher.pay.hx.callback.PayFlowHelper;
import com.lanrelor.publisher.pay.hx.callback.PayFlowState;
import com.lanrelor.publisher.pay.hx.channel.PayChannel;
import com.lanrelor.publisher.utils.ButtonUtils;
import com.lanrelor.publisher.utils.CommonUtil;
import com.lanrelor.publisher.utils.PublishLog;
import com.lanrelor.publisher.view.dialog.GaiaBaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 支付方式选择弹窗
 */
public class PayTypeDialog extends GaiaBaseDialog {

    public final PayInfo payInfo;
    public TextView productNameView;
    public TextView amountView;
    public LinearLayout moreLayout;
    public Button payButton;

    /**
     * 更多支付方式，未显示的item，加入此列表中，点击了更多之后，所有item显示
     */
    public List<LinearLayout> hiddenItemLayouts;
    /**
     * 用户选择的支付方式，未选择时初始值为默认值
     */
    public int selectedPayType = PayChannel.DEFAULT.getCode();
    /**
     * Maps a channel code to the row built for it; it holds the same codes as payTypes, and click
     * handling looks rows up here by selectedPayType.
     */
    public Map<Integer, PayTypeItem> payTypeItemMap;
    /**
     * Channel codes that got a row, in configured list order; it is used for membership checks and
     * for picking the first row as a fallback selection.
     */
    public List<Integer> payTypes;
    public LayoutInflater layoutInflater;
    /**
     * Container that each PayTypeItem adds its inflated row to, so rows appear in the order they
     * are constructed.
     */
    public LinearLayout payTypeLayout;

    /**
     * Inner class because the constructor uses the dialog's layoutInflater and payTypeLayout, so
     * onCreate must assign both before building any item.
     */
    public class PayTypeItem {
        public LinearLayout itemLayout;
        public CheckBox checkBox;
        public String recommendViewName;

        public PayTypeItem(int payType, String layoutName, String itemLayoutViewName,
                    String checkBoxViewName, String recommendImgViewName,String payContentViewName) {

            // The row is added to the dialog's view tree before the lookups below, which is what
            // lets findViewByName find the row's own views.
            payTypeLayout.addView(layoutInflater.inflate(RViewHelper.getLayoutIdByName(layoutName), payTypeLayout, false));

            if (CommonUtil.isNotBlank(payContentViewName)) {
                // The activity text shows only when the config map has an entry for this code;
                // with no entry the view is hidden and its text is set to the map's null result.
                int visibility = AppInfoHelper.getAppPckConfig().getPayActContentMap().containsKey(payType) ? View.VISIBLE : View.GONE;
                TextView contentView = findViewByName(payContentViewName);
                contentView.setVisibility(visibility);
                contentView.setText(AppInfoHelper.getAppPckConfig().getPayActContentMap().get(payType));
            }



            this.itemLayout = findViewByName(itemLayoutViewName);
            // The tag carries the channel code, so setItemSelected and the default-selection code
            // can read the code back from the layout.
            this.itemLayout.setTag(payType);
            this.checkBox = findViewByName(checkBoxViewName);
            this.recommendViewName = recommendImgViewName;
        }
    }


    /**
     * The handler argument is not stored or used.
     */
    public PayTypeDialog(Activity activity, Handler handler, int theme, PayInfo payInfo) {
        super(activity, null, theme, 19);
        this.payInfo = payInfo;
    }


    @Override
    public void initKeyBackListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the release of the back key consumes the event before the
                // dialog's own back handling, so back does not dismiss the dialog; every other
                // event falls through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A screen orientation config of 1 selects the "gpi_pay_dialog" layout, and any other
        // value selects the portrait variant.
        setContentView(RViewHelper.getLayoutIdByName(
                1 == AppInfoHelper.getAppPckConfig().getScreenOrientation() ? "gpi_pay_dialog" : "gpi_pay_dialog_port"));
        mIvClose = findViewByName("gpi_pay_iv_close");
        productNameView = findViewByName("gpi_pay_tv_product_name");
        amountView = findViewByName("gpi_pay_tv_amount");
        moreLayout = findViewByName("gpi_pay_more_pay_ll");
        payButton = findViewByName("gpi_pay_btn_pay");
        layoutInflater = LayoutInflater.from(mActivity);
        payTypeLayout = findViewByName("gpi_pay_ll_pay_type_lay");

        String currencyUnit = mActivity.getResources().getString(RViewHelper.getStringIdByName("gpi_currency_unit_cny"));

        productNameView.setText(payInfo.getProductionName());
        // Order amounts are in cents, so 650 becomes "6.50" after the currency unit; this format
        // uses the default locale implicitly.
        String amount = String.format("%s%.2f", currencyUnit, payInfo.getOrderAmount() * 1.0 / 100);
        amountView.setText(amount);
        // The pay button label is the confirm text followed by the same formatted amount string.
        String payButtonText = String.format(Locale.getDefault(), "%s%s", mActivity.getResources().getString(RViewHelper.getStringIdByName("gpi_pay_btn_confirm")), amount);
        payButton.setText(payButtonText);

        AppPckConfig appPckConfig = AppInfoHelper.getAppPckConfig();
        payTypes = new ArrayList<>();
        payTypeItemMap = new HashMap<>();
        // Rebuilt on every onCreate, so it only holds this dialog's rows.
        hiddenItemLayouts = new ArrayList<>();
        int uiTypeFold = Integer.MAX_VALUE; //若配置中没有配置折叠点，则默认最大值，不隐藏
        for (int i = 1; i < appPckConfig.getPayTypelist().size(); i++) {  //第一项为默认支付方式，i从1开始
            int gameSdkPayType = appPckConfig.getPayTypelist().get(i);
            // The fold index is set in the same pass before the hide check below, so the fold
            // channel's own row is hidden too. For example, with list [3,1,2,5] and fold code 2,
            // the rows at positions 2 and 3 are hidden. If the fold code repeats, the later
            // position replaces the earlier one.
            if (gameSdkPayType == appPckConfig.getUiTypeFold()) {
                uiTypeFold = i;
            }
            // WeChat shows when native pay is on and its adapter exists, or when QR pay is on. The
            // three WeChat-style channels all reuse the same row layout and view names.
            if (gameSdkPayType == PayChannel.WX.getCode()) { //微信支付相关
                if ((1 == appPckConfig.getWxPayFlag() && null != AdapterRegistry.getWxAdapter())
                        || 1 == appPckConfig.getWxQrPayFlag()) {
                    payTypes.add(gameSdkPayType);
                    payTypeItemMap.put(gameSdkPayType, new PayTypeItem(gameSdkPayType, "gpi_pay_wx_item", "gpi_pay_wx_ll_lay", "gpi_pay_wx_cb_select",
                            "gpi_pay_wx_iv_recommend","gpi_pay_wx_tv_content"));
                }
            } else if (gameSdkPayType == PayChannel.ALI_PAY.getCode()) {
                if ((1 == appPckConfig.getAliPayFlag() && null != AdapterRegistry.getAliPayAdapter())
                        || 1 == appPckConfig.getAlipayQrPayFlag()) {
                    payTypes.add(gameSdkPayType);
                    payTypeItemMap.put(gameSdkPayType, new PayTypeItem(gameSdkPayType, "gpi_pay_ali_item", "gpi_pay_ali_ll_lay", "gpi_pay_ali_cb_select",
                            "gpi_pay_ali_iv_recommend","gpi_pay_ali_tv_content"));
                }

            } else if (gameSdkPayType == PayChannel.UNIFY_PAY_WX.getCode()) {
                if (1 == appPckConfig.getUnifyWxPayFlag() && null != AdapterRegistry.getUnifyPayAdapter()) {
                    payTypes.add(gameSdkPayType);
                    payTypeItemMap.put(gameSdkPayType, new PayTypeItem(gameSdkPayType, "gpi_pay_wx_item", "gpi_pay_wx_ll_lay", "gpi_pay_wx_cb_select",
                            "gpi_pay_wx_iv_recommend","gpi_pay_wx_tv_content"));
                }
            } else if (gameSdkPayType == PayChannel.UNIFY_PAY_H5_WX.getCode()) {
                if (1 == appPckConfig.getUnifyPayH5WxFlag()) {
                    payTypes.add(gameSdkPayType);
                    payTypeItemMap.put(gameSdkPayType, new PayTypeItem(gameSdkPayType, "gpi_pay_wx_item", "gpi_pay_wx_ll_lay", "gpi_pay_wx_cb_select",
                            "gpi_pay_wx_iv_recommend","gpi_pay_wx_tv_content"));
                }
            } else if (gameSdkPayType == PayChannel.CLOUD_QUICK_PAY.getCode()) {
                if (1 == appPckConfig.getCloudQuickPayFlag() && null != AdapterRegistry.getCloudQuickPayAdapter()) {
                    payTypes.add(gameSdkPayType);
                    payTypeItemMap.put(gameSdkPayType, new PayTypeItem(gameSdkPayType, "gpi_pay_cloud_quick_pay_item", "gpi_pay_cloud_quick_lay", "gpi_pay_cqp_cb_select",
                            "gpi_pay_cqp_iv_recommend","gpi_pay_cqp_tv_content"));
                }
            }else if (gameSdkPayType == PayChannel.DOU_YIN_PAY.getCode()) {
                if (1 == appPckConfig.getDyPayFlag() && null != AdapterRegistry.getDouyinAdapter()) {
                    payTypes.add(gameSdkPayType);
                    payTypeItemMap.put(gameSdkPayType, new PayTypeItem(gameSdkPayType, "gpi_pay_douyin_pay_item", "gpi_pay_douyin_lay", "gpi_pay_dy_cb_select",
                            "gpi_pay_dy_iv_recommend","gpi_pay_dy_tv_content"));
                }
            }
            else if (gameSdkPayType == PayChannel.JD_PAY.getCode()) {
                if (1 == appPckConfig.getJdPayFlag() && null != AdapterRegistry.getJdPayAdapter()) {
                    payTypes.add(gameSdkPayType);
                    payTypeItemMap.put(gameSdkPayType, new PayTypeItem(gameSdkPayType, "gpi_pay_jd_pay_item", "gpi_pay_jd_lay", "gpi_pay_jd_cb_select",
                            "gpi_pay_jd_iv_recommend","gpi_pay_jd_tv_content"));
                }
            }
            // Only rows that were actually built can be folded; skipped channels leave nothing to
            // hide.
            if (payTypes.contains(gameSdkPayType) && i >= uiTypeFold) {
                LinearLayout payLayout = payTypeItemMap.get(gameSdkPayType).itemLayout;
                payLayout.setVisibility(View.GONE);
                hiddenItemLayouts.add(payLayout);
            }
        }
        // With no rows, selectedPayType stays at the default code, so pressing pay only shows the
        // "unselected" toast.
        if (payTypes.size() == 0) {
            PublishLog.error("payTypeList size is lessThan or equal to 0 !");
            payButton.setVisibility(View.VISIBLE);
        } else {
            // The "more" row appears only when at least one row was folded.
            moreLayout.setVisibility(hiddenItemLayouts.size() == 0 ? View.GONE : View.VISIBLE);
            int defaultPayType = AppInfoHelper.getAppPckConfig().getPayTypelist().get(0);
            // Index 0 was skipped by the loop, so this holds only when the same code also appears
            // later in the list and its row was built.
            if (payTypes.contains(defaultPayType)) {
                PayTypeItem payTypeItem = payTypeItemMap.get(defaultPayType);
                LinearLayout defaultPayLayout = payTypeItem.itemLayout;
                CheckBox defaultCheckBox = payTypeItem.checkBox;
                String recommendViewName = payTypeItem.recommendViewName;
                defaultCheckBox.setChecked(true);
                defaultPayLayout.setBackgroundResource(RViewHelper.getDrawableIdByName("gpi_shape_pay_item_selected"));
                // Only this path shows the recommend image; the fallback selection below does not.
                ImageView recommendView = findViewByName(recommendViewName);
                recommendView.setBackgroundResource(RViewHelper.getDrawableIdByName("gpi_img_pay_recommend"));
                selectedPayType = null == defaultPayLayout.getTag() ? 0 : (int) defaultPayLayout.getTag();
            } else {  //默认支付方式不可用，则按 lastPayType 选择，否则选第一项
                int lastPayType = PayFlowState.lastPayType;
                // Prefers the channel used last time if it has a row, otherwise the first built
                // row.
                PayTypeItem item = payTypeItemMap.get(payTypes.contains(lastPayType) ? lastPayType : payTypes.get(0));
                setItemSelected(true, item.itemLayout, item.checkBox);
            }
        }

        PayClickListener payClickListener = new PayClickListener();
        mIvClose.setOnClickListener(payClickListener);
        moreLayout.setOnClickListener(payClickListener);
        payButton.setOnClickListener(payClickListener);
        // Each row shares the one listener, which tells rows apart by view id.
        if (payTypeItemMap.size() == 0) {
            PublishLog.error("mPayTypeItemMap's size is zero !");
        } else {
            for (PayTypeItem item : payTypeItemMap.values()) {
                item.itemLayout.setOnClickListener(payClickListener);
            }
        }
    }


    /**
     * Updates a row's checkbox and background. selectedPayType changes only on selection and
     * becomes the row's tag code (0 if untagged). Deselecting leaves it as it was, so a caller
     * must select the new row afterwards. Null arguments make it do nothing.
     */
    public final void setItemSelected(boolean selected, LinearLayout payItem, CheckBox checkBox) {
        if (null == payItem || null == checkBox) {
            return;
        }
        checkBox.setChecked(selected);
        payItem.setBackgroundResource(selected ? RViewHelper.getDrawableIdByName("gpi_shape_pay_item_selected") : 0);
        selectedPayType = !selected ? selectedPayType : (null == payItem.getTag() ? 0 : (int) payItem.getTag());
    }


    /**
     * Dispatches by the clicked view's id: close, pay, "more", or otherwise a payment row.
     */
    public class PayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // Repeated fast clicks on the same view id are dropped before any branch runs.
            if (ButtonUtils.isFastDoubleClick(viewId)) {
                return;
            }
            // Closing dismisses the dialog, finishes the host activity, and reports a cancel only
            // if a listener is registered.
            if (viewId == mIvClose.getId()) {
                closeDialog(0);
                mActivity.finish();
                PublishSelectPayListener payListener = PayFlowState.payListener;
                if (null != payListener) {
                    payListener.onCancel();
                }
            } else if (viewId == payButton.getId()) {
                // The default code means nothing is selected yet, so the dialog stays open and
                // only shows a toast.
                if (selectedPayType == PayChannel.DEFAULT.getCode()) {
                    showShortToast(RViewHelper.getStringIdByName("gpi_pay_tips_unselected_pay_type"));
                    return;
                }
                // The dialog and activity are torn down before the chosen code is handed on.
                closeDialog(0);
                mActivity.finish();
                PayFlowHelper.selectPayType(selectedPayType, mActivity);
            } else if (viewId == moreLayout.getId()) {
                // Revealing is one-way: the "more" row hides itself and stays hidden while every
                // folded row becomes visible.
                moreLayout.setVisibility(View.GONE);
                for (LinearLayout item : hiddenItemLayouts) {
                    item.setVisibility(View.VISIBLE);
                }
            } else {
                PayTypeItem payTypeItem;
                // When a row is already selected, a click on that same row re-checks it and
                // returns. A click elsewhere unchecks it, leaving selectedPayType at the old code
                // until the loop below selects the clicked row.
                if (selectedPayType != PayChannel.DEFAULT.getCode()) {
                    payTypeItem = payTypeItemMap.get(selectedPayType);
                    boolean unchanged = viewId == payTypeItem.itemLayout.getId();
                    setItemSelected(unchanged, payTypeItem.itemLayout, payTypeItem.checkBox);
                    if (unchanged) {
                        PublishLog.debug(String.format("payType is not change, payType : %d", selectedPayType));
                        return;
                    }
                }
                // Selects whichever row's layout id matches the clicked view; setItemSelected then
                // updates selectedPayType to that row's code.
                for (PayTypeItem item : payTypeItemMap.values()) {
                    if (viewId == item.itemLayout.getId()) {
                        setItemSelected(true, item.itemLayout, item.checkBox);
                    }

                }
            }
        }
    }
}
