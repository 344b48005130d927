/*
 * Converts ints to upper-case hex text and back. Negatives give eight digits in two's complement,
 * and the two-digit form only pads, so 256 gives "100".
 */
package com.jalbevik.hapsbox.utils;

/**
 * 十进制与十六进制
 */
public class HexString {

    //十进制转十六进制, 一位数不补零 (10 -> "A")
    public static String getHexString10_16(int num) {
        return Integer.toHexString(num).toUpperCase();
    }

    //十进制转两位十六进制 (16 -> "10")
    public static String getHexString10_16_00(int num) {
        String hex = Integer.toHexString(num).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }

    //十六进制转十进制 ("2A" -> 42)
    public static int getHexString16_10(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
