/*
 * Encrypts and decrypts strings with DES and Base64. encrypt turns UTF-8 bytes into ciphertext and
 * Base64-encodes it, and decrypt reverses those steps. Both go through doFinal, which builds the
 * key via handleKey and generateSecretKey. Checked JCE exceptions become CryptoException, which
 * propagates out of encrypt and decrypt because neither catches it.
 */
package com.lanrelor.publisher.utils;

import android.util.Base64;

import com.lanrelor.publisher.crypto.CryptoAlgorithm;
import com.lanrelor.publisher.exception.CryptoException;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptHelper {

    public static String decrypt(final String s) {
        // Base64 input that cannot be decoded fails before any cipher work. The plaintext is
        // rebuilt with the platform default charset, which is UTF-8 on Android and matches
        // encrypt.
        byte[] decryptFrom = doFinal(Cipher.DECRYPT_MODE, Base64.decode(s, Base64.DEFAULT),"YOUR_DES_KEY");
        return new String(decryptFrom);
    }

    private static byte[] doFinal(int mode, byte[] data, String key) throws CryptoException {
        // The key is padded, then turned into a SecretKey on every call; nothing is cached between
        // calls.
        SecretKey secret = generateSecretKey(handleKey(key));
        try {
            // Only the algorithm name is given, so the provider's default mode and padding apply;
            // encrypt and decrypt must use the same provider defaults to round-trip.
            final Cipher cipher = Cipher.getInstance(CryptoAlgorithm.DES.name());
            cipher.init(mode, secret, new SecureRandom());
            return cipher.doFinal(data);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException("failed to des encrypt.", e);
        } catch (NoSuchPaddingException e) {
            throw new CryptoException("failed to des encrypt.", e);
        } catch (InvalidKeyException e) {
            throw new CryptoException("failed to des encrypt.", e);
        } catch (BadPaddingException e) {
            throw new CryptoException("failed to des encrypt.", e);
        } catch (IllegalBlockSizeException e) {
            throw new CryptoException("failed to des encrypt.", e);
        }
    }
    public static String encrypt(final String s) {
        // DEFAULT Base64 flags insert line breaks in long output, and decrypt accepts them back.
        return Base64.encodeToString(doFinal(
                Cipher.ENCRYPT_MODE, getBytes(s),"YOUR_DES_KEY"), Base64.DEFAULT);
    }
    private static SecretKey generateSecretKey(final String s) throws CryptoException {
        final byte[] bytes = getBytes(s);
        try {
            // DESKeySpec uses only the first 8 key bytes, so characters past the eighth byte do
            // not change the key.
            final DESKeySpec dks = new DESKeySpec(bytes);
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(CryptoAlgorithm.DES.name());
            return keyFactory.generateSecret(dks);
        } catch (InvalidKeyException e) {
            throw new CryptoException("failed to generate des secret key.", e);
        } catch (NoSuchAlgorithmException e) {
            throw new CryptoException("failed to generate des secret key.", e);
        } catch (InvalidKeySpecException e) {
            throw new CryptoException("failed to generate des secret key.", e);
        }
    }

    private static byte[] getBytes(String s, String... charsetName) {
        String charset = "UTF-8";
        // An absent, null or blank charset name falls back to UTF-8. An unknown name makes
        // Charset.forName throw.
        if (charsetName != null && charsetName.length > 0 && !CommonUtil.isBlank(charsetName[0])) {
            charset = charsetName[0];
        }
        return s.getBytes(Charset.forName(charset));
    }

    // 不足8位的密钥补0到8字节
    private static String handleKey(String key) throws CryptoException {
        if (CommonUtil.isBlank(key)) {
            throw new CryptoException("can't use empty key for des encrypt.");
        }
        // Length is counted in chars. Example: "abc" becomes the bytes a, b, c followed by five
        // zero bytes. Keys of 8 or more chars are returned unchanged.
        if (key.length() < 8) {
            byte[] bts = new byte[8];
            Arrays.fill(bts, (byte) 0);
            System.arraycopy(key.getBytes(), 0, bts, 0, key.getBytes().length);
            key = new String(bts);
        }
        return key;
    }
}
