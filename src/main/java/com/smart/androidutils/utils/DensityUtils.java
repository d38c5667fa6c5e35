/*
 * Reads the width in pixels from the context's display metrics, which follow the current
 * orientation.
 */
package com.smart.androidutils.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class DensityUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
