/*
 * Single callback that PhoneStateEventReceiver fires when the call state is ringing.
 */
package com.smart.androidutils.receiver.phonestate;

public interface PhoneStateEventListener {

    public void onPhoneRinging();

}
