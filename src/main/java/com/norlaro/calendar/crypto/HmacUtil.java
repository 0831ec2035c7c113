/*
 * Computes HMAC signatures by turning text into UTF-8 bytes and building a Mac initialised with
 * the key bytes for a named algorithm. computeHmac finishes that Mac over the message in one call.
 * Every path through hmacStrings and computeHmac uses HMAC-SHA-256. A new Mac is created for each
 * call, so no Mac state is shared between callers.
 */
package com.norlaro.calendar.crypto;

import com.sdk.mf.security.HmacSha256;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    /**
     * A null string maps to a null array, which createMac rejects with IllegalArgumentException
     * when it is used as a key.
     */
    private static byte[] toBytes(String s, Charset charset) {
        return s == null ? null : s.getBytes(charset);
    }

    public static byte[] utf8Bytes(String s){
        return toBytes(s, Charset.forName("UTF-8"));
    }


    public static Mac hmacSha256(byte[] key){
        return hmacWithAlgorithm(HmacSha256.HmacAlgorithms.HMAC_SHA_256, key);
    }

    public static Mac hmacWithAlgorithm(HmacSha256.HmacAlgorithms algorithm, byte[] key) {
        return createMac(algorithm.toString(), key);
    }

    public static Mac createMac(String algorithm, byte[] key) {
        if(key == null){
            throw new IllegalArgumentException("Null key");
        }
        try {
            // One algorithm name serves both the key spec and the Mac lookup, and both checked
            // failures are rethrown unchecked.
            final SecretKeySpec signingKey = new SecretKeySpec(key, algorithm);
            final Mac mac = Mac.getInstance(algorithm);
            mac.init(signingKey);
            return mac;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * hmacAlgKey is used as the key text; the algorithm is always HMAC-SHA-256, fixed inside
     * computeHmac.
     */
    public static byte[] hmacStrings(String hmacAlgKey, String str) {
        return computeHmac(utf8Bytes(hmacAlgKey), utf8Bytes(str));
    }

    public static byte[] computeHmac(byte[] key, byte[] str) {
        try {
            final Mac mac = hmacSha256(key);
            return mac.doFinal(str);
        } catch (IllegalStateException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
