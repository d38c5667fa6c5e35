/*
 * Callback contract for a short and a long press of the home key.
 */
package com.smart.androidutils.receiver.homekey;

public interface HomeKeyEventListener {

    void onHomePressed();

    void onLongHomePressed();

}
