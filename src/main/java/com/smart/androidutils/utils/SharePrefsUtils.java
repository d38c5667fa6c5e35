/*
 * Reads one preference from a private preferences file, picking the typed getter from the type of
 * the default value.
 */
package com.smart.androidutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具
 */
public class SharePrefsUtils {

    /**
     * Reads key from the preferences file, typed by the default value: String, Integer, Boolean,
     * Float or Long.
     */
    public static Object get(Context context, String file, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A null default or any unlisted type falls through to getString, where a non-String
        // default throws ClassCastException. For example, get(c, "cfg", "n", 0) returns an
        // Integer.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
