/*
 * Type with no methods; PayStatusAdapter implements it and is handed to the order polling task.
 */
package com.lanrelor.publisher.pay.hx.callback2;

public interface PayStatusListener {
}
