/*
 * Separates outgoing-call broadcasts from all other broadcasts, which it classifies by the current
 * call state read from TelephonyManager. On ringing, it marks the call as incoming, keeps the
 * number from the intent extra, and notifies the listener set through the setter.
 */
package com.smart.androidutils.receiver.phonestate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 监听处理手机来电相关事件
 *
 */
public class PhoneStateEventReceiver extends BroadcastReceiver {
    /**
     * Set to true on a ringing state and reset to false when an outgoing call arrives; the idle
     * and off-hook branches read it.
     */
    private boolean incomingFlag = false;
    private String incoming_number = null;

    private PhoneStateEventListener mPhoneStateEventListener;

    public void setPhoneStateEventListener(PhoneStateEventListener phoneStateEventListener) {
        mPhoneStateEventListener = phoneStateEventListener;
    }

    public PhoneStateEventReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 如果是去电
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            incomingFlag = false;
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        }
        // 如果是来电
        else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The state is read at delivery time rather than from the intent, so every broadcast
            // other than an outgoing call is classified by it.
            switch (tm.getCallState()) {
                // 当手机处于响铃
                case TelephonyManager.CALL_STATE_RINGING:
                    incomingFlag = true;// 标识当前是来电
                    incoming_number = intent.getStringExtra("incoming_number");
                    // With no listener registered, the ringing state is still recorded, but no
                    // callback runs.
                    if (mPhoneStateEventListener != null) {
                        mPhoneStateEventListener.onPhoneRinging();
                    }
                    break;
                // 当前通话处理挂机
                case TelephonyManager.CALL_STATE_IDLE:
                    if (incomingFlag) {
                    }
                    break;
                // 当前通话处于摘机
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (incomingFlag) {
                    }
                    break;
            }
        }
    }
}
