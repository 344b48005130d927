/*
 * Parses an object's trimmed text as an int; null, blank, non-numeric or out-of-range input gives
 * 0.
 */
package com.jalbevik.hapsbox.utils;

/**
 * 字符串转整数, 空值为 0
 */
public class IntegerUtil {
    public static int Integer(Object str) {
        try {
            return Integer.parseInt(IsnullUtilst.getnull(str).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
