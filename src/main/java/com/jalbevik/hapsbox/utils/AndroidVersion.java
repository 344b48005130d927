/*
 * Compares dotted version strings segment by segment and returns the first nonzero difference.
 * Missing or non-numeric segments count as 0, so "1.2" equals "1.2.0" and "1.10" beats "1.9" by 1.
 */
package com.jalbevik.hapsbox.utils;

/**
 * 版本号比较: &gt;0 when version1 is newer than version2
 */
public class AndroidVersion {
    public static int compareVersion(String version1, String version2) {
        String[] v1 = IsnullUtilst.getnull(version1).split("\\.");
        String[] v2 = IsnullUtilst.getnull(version2).split("\\.");
        for (int i = 0; i < Math.max(v1.length, v2.length); i++) {
            int diff = (i < v1.length ? IntegerUtil.Integer(v1[i]) : 0) - (i < v2.length ? IntegerUtil.Integer(v2[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }
}
