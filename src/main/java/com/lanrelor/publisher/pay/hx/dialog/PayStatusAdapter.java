/*
 * Holds a QrPayDialog so it can be passed to the polling task as a PayStatusListener.
 */
package com.lanrelor.publisher.pay.hx.dialog;

import com.lanrelor.publisher.pay.hx.callback2.PayStatusListener;

public class PayStatusAdapter implements PayStatusListener {

    public final QrPayDialog dialog;

    public PayStatusAdapter(QrPayDialog dialog) {
        this.dialog = dialog;
    }
}
