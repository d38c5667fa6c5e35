/*
 * Callbacks for the screen turning on, turning off, and the user unlocking.
 */
package com.smart.androidutils.receiver.screenstate;

public interface ScreenStateEventListener {

    void onScreenOn();

    void onScreenOff();

    void onUserPresent();
}
