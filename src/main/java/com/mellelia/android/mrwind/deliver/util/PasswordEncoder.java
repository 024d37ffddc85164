/*
 * One static function: hash the password bytes with MessageDigest, then write the 16-byte result
 * as 32 hex characters.
 */
package com.mellelia.android.mrwind.deliver.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * How a password leaves the device: the lowercase hex MD5 of its UTF-8 bytes, e.g. "123456" gives
 * "e14fcd72fc01736928c70c08a0328de5". The server stores and compares passwords in this form.
 */
public class PasswordEncoder {

    /**
     * Null stays null, so a missing password is sent as missing.
     */
    public static String encode(String password) {
        if (password == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first. Masking with 0xF after the shift
                // removes sign extension, so byte 0xE1 (-31) gives 'e' then '1'. forDigit yields
                // lowercase and keeps leading zeros, so 0x0A becomes "0a".
                hex.append(Character.forDigit((b >> 4) & 0xF, 16));
                hex.append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and UTF-8, so these are not expected to happen.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
