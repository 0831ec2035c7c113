/*
 * Computes HMAC-SHA256 over a string, with both the key and the message taken as UTF-8, giving a
 * 32-byte digest.
 */
package com.sdk.mf.security;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC-SHA256 of the A/B request signing, and the HMAC algorithms under their JCA names.
 */
public final class HmacSha256 {

    private HmacSha256() {
    }

    public static byte[] digest(String secret, String value) throws Exception {
        // The JCA name comes from the enum's toString, "HmacSHA256"; provider errors reach the
        // caller as exceptions.
        String algorithm = HmacAlgorithms.HMAC_SHA_256.toString();
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm));
        return mac.doFinal(value.getBytes(StandardCharsets.UTF_8));
    }

    public enum HmacAlgorithms {
        HMAC_SHA_256("HmacSHA256");

        private final String jcaName;

        HmacAlgorithms(String jcaName) {
            this.jcaName = jcaName;
        }

        /**
         * Returning the JCA name lets the constant be passed wherever an algorithm string is
         * expected.
         */
        @Override
        public String toString() {
            return jcaName;
        }
    }
}
