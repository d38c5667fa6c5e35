/*
 * Writes info logs under the one fixed tag "LogUtils".
 */
package com.smart.androidutils.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
