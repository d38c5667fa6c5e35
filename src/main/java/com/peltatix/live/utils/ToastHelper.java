/*
 * Shows a text view as its own window through the WindowManager and removes it after a set number
 * of milliseconds. makeText builds the view and the window parameters, and setAnimation may change
 * the window animation. show adds the window and posts its removal on the main looper.
 * setAnimation has to come before show, because the parameters are only read when the view is
 * added.
 */
package com.peltatix.live.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A toast with its own duration in milliseconds and its own window animation.
 */
public class ToastHelper {

    private final WindowManager mWindowManager;
    private final TextView mView;
    private final int mDuration;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();

    private ToastHelper(Context context, String text, int duration) {
        mDuration = duration;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mView = new TextView(context);
        mView.setText(text);
        mView.setTextColor(0xFFFFFFFF);
        mView.setBackgroundColor(0xCC333333);
        // Twelve density-independent pixels. At density 2 this is 24 px, which gives 24 px of side
        // padding, 12 px top and bottom, and a window lifted 144 px from the bottom.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mView.setPadding(padding, padding / 2, padding, padding / 2);

        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The toast neither takes focus nor catches touches, so input keeps going to the window
        // below.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        mParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mParams.y = padding * 6;
    }

    public static ToastHelper makeText(Context context, String text, int duration) {
        return new ToastHelper(context, text, duration);
    }

    public ToastHelper setAnimation(int animationStyle) {
        mParams.windowAnimations = animationStyle;
        return this;
    }

    /**
     * Adds the toast window and removes it again after the duration.
     */
    public void show() {
        mWindowManager.addView(mView, mParams);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the removal when the view is no longer attached to a window.
                if (mView.getParent() != null) {
                    mWindowManager.removeView(mView);
                }
            }
        }, mDuration);
    }
}
