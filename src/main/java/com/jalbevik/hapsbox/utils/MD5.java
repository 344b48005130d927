/*
 * Hashes the string's UTF-8 bytes with MD5 and writes each byte, masked to 0..255, as two
 * lower-case hex digits. Any failure, null input included, gives an empty string.
 */
package com.jalbevik.hapsbox.utils;

import java.security.MessageDigest;

/**
 * MD5 摘要 (32位小写)
 */
public class MD5 {
    public static String getMD5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
