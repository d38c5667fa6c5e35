/*
 * Maps the screen-on, screen-off and user-present broadcast actions to the matching callback on
 * the listener set through the setter; any other action is ignored.
 */
package com.smart.androidutils.receiver.screenstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.smart.androidutils.utils.LogUtils;

/**
 * 用于监听和处理开关屏的相关事件
 */
public class ScreenStateEventReceiver extends BroadcastReceiver {

    private ScreenStateEventListener mScreenStateEventListener;

    public void setScreenStateEventListener(ScreenStateEventListener screenStateEventListener) {
        mScreenStateEventListener = screenStateEventListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Logs each received action before dispatch, including actions that trigger no callback.
        LogUtils.i("Main2Activity==action==" + action);
        // equals is called on the constant, so a broadcast with no action falls through every
        // branch instead of throwing.
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (mScreenStateEventListener != null) {
                mScreenStateEventListener.onScreenOn();
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (mScreenStateEventListener != null) {
                mScreenStateEventListener.onScreenOff();
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            //解锁
            if (mScreenStateEventListener != null) {
                mScreenStateEventListener.onUserPresent();
            }
        }
    }
}
