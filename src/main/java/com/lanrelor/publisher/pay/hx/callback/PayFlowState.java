package com.lanrelor.publisher.pay.hx.callback;

import com.lanrelor.publisher.core.bean.PayInfo;
import com.lanrelor.publisher.core.listener.PublishSelectPayListener;
import com.lanrelor.publisher.utils.SPUtil;

/**
 * 支付流程状态
 */
public class PayFlowState {

    /**
     * 当前支付信息
     */
    public static PayInfo currentPayInfo;

    /**
     * 当前支付监听器
     */
    public static PublishSelectPayListener payListener;

    /**
     * 上次选择的支付方式
     */
    public static int lastPayType = SPUtil.getInt("keyLastPayType", 0);
}
