/*
 * Builds 80 strings, one per smiley code point. Each code point lies outside the BMP, so
 * Character.toChars yields a two-char surrogate pair.
 */
package com.jalbevik.hapsbox.utils;

import com.alibaba.fastjson.JSONArray;

/**
 * 表情: the Unicode smileys U+1F600..U+1F64F
 */
public class EmojiUtils {
    public static JSONArray getEmojiList() {
        JSONArray array = new JSONArray();
        for (int code = 0x1F600; code <= 0x1F64F; code++) {
            array.add(new String(Character.toChars(code)));
        }
        return array;
    }
}
