/*
 * One shared Gson instance serves three wrappers. toObject swallows JsonParseException and returns
 * null, while fromJson lets it reach the caller.
 */
package com.nordeza.gkenglishhear.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 转换
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * 解析失败返回 null
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        try {
            // A null or empty json string yields null without an exception.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
