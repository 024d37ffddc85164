package com.baidu.android.common.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the Baidu common library's MD5 helper: the MD5 digest as hex text.
 */
public final class MD5Util {
    private MD5Util() {
    }

    public static String toMd5(byte[] data, boolean upperCase) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            hex.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return hex.toString();
    }
}
