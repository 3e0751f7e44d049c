/*
 * Cipher choices for the crypto package; DES is the only constant.
 */
package com.lanrelor.publisher.crypto;

public enum CryptoAlgorithm {
    DES,
}
