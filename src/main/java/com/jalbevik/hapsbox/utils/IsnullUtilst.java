/*
 * Null-safe string conversion, plus fastjson helpers that wrap a map as a JSONObject and parse a
 * JSON array into a list of maps.
 */
package com.jalbevik.hapsbox.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 空值处理
 */
public class IsnullUtilst {

    public static String getnull(Object str) {
        if (str == null) {
            return "";
        }
        return str.toString();
    }

    /**
     * Chosen over the Object overload whenever the argument's static type is String.
     */
    public static String getnull(String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    public static JSONObject Maptojson(Map<String, Object> map) {
        return new JSONObject(map);
    }

    public static List<Map<String, Object>> toListMap(String json) {
        return (List) JSON.parseArray(json, Map.class);
    }
}
