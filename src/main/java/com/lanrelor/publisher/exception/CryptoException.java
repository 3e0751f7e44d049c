/*
 * Unchecked crypto failure, optionally wrapping a cause; methods that throw it need not declare
 * it.
 */
package com.lanrelor.publisher.exception;

public class CryptoException extends RuntimeException {

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
