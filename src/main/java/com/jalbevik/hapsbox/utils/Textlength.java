/*
 * Prefixes one zero to strings shorter than two characters; null becomes "0".
 */
package com.jalbevik.hapsbox.utils;

/**
 * 编号补齐两位 ("1" -> "01")
 */
public class Textlength {
    public static String setlength(String str) {
        str = IsnullUtilst.getnull(str);
        return str.length() < 2 ? "0" + str : str;
    }
}
