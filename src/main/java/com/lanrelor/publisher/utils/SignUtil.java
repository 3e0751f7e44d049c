/*
 * Builds an MD5 signature string from request parameters and a secret key.
 */
package com.lanrelor.publisher.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class SignUtil {

    /**
     * MD5(k1=v1&k2=v2&...&key=signKey), 按 map 的顺序拼接, 值为 null 的参数不参与
     */
    public static String generateSign(Map<String, Object> sortedParams, String key) {
        StringBuilder content = new StringBuilder();
        // The order follows the map's iteration, so callers must pass an already sorted map for
        // the signature to be stable; for example, {a=1, b=null, c=x} with key k hashes
        // "a=1&c=x&key=k".
        for (Map.Entry<String, Object> entry : sortedParams.entrySet()) {
            if (entry.getValue() != null) {
                content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        content.append("key=").append(key);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte as two lowercase hex digits and treats negative bytes as
                // unsigned (-1 gives ff), so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
