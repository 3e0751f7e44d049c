/*
 * Two-way callback a confirm dialog invokes for its cancel and confirm buttons.
 */
package com.lanrelor.publisher.pay.hx.callback2;

public interface CancelConfirmListener {

    /**
     * cancel
     */
    void onCancel();

    /**
     * confirm
     */
    void onConfirm();
}
