/*
 * Static helper that hashes text with MD5 and returns the digest as 32 lower-case hex digits.
 */
package com.tencent.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TCUtils {

    /** Lower-case hex MD5 of the text's UTF-8 bytes. */
    public static String getMD5Encryption(String text) throws UnsupportedEncodingException {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns the signed byte into 0..255 and %02x pads it, so -1
                // becomes "ff" and 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required Java algorithm.
            throw new IllegalStateException(e);
        }
    }
}
