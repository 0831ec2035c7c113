package com.sdk.mf.security;

/**
 * The HMAC algorithms the request signing uses, under their JCA names.
 */
public final class HmacSha256 {

    private HmacSha256() {
    }

    public enum HmacAlgorithms {
        HMAC_SHA_256("HmacSHA256");

        private final String jcaName;

        HmacAlgorithms(String jcaName) {
            this.jcaName = jcaName;
        }

        @Override
        public String toString() {
            return jcaName;
        }
    }
}
