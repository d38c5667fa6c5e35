/*
 * Registers the library's screen-state and phone-state receivers on the Robolectric application,
 * with filters that also admit an action the receiver should ignore. It sends broadcasts one at a
 * time and checks which listener callbacks arrived, and in what order, through the events list.
 * JUnit makes a new instance for each test, so events starts empty every time.
 */
package com.smart.androidutils.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.smart.androidutils.receiver.phonestate.PhoneStateEventReceiver;
import com.smart.androidutils.receiver.screenstate.ScreenStateEventListener;
import com.smart.androidutils.receiver.screenstate.ScreenStateEventReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /**
     * Robolectric runs registered receivers' onReceive on the main looper, so idling after each
     * send delivers it before the next one and keeps events in send order.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOnOffAndUnlockReachTheListenerAndOtherActionsDoNot() {
        ScreenStateEventReceiver receiver = new ScreenStateEventReceiver();
        receiver.setScreenStateEventListener(new ScreenStateEventListener() {
            @Override
            public void onScreenOn() {
                events.add("on");
            }

            @Override
            public void onScreenOff() {
                events.add("off");
            }

            @Override
            public void onUserPresent() {
                events.add("unlock");
            }
        });
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Dreaming-started passes the filter on purpose, so the receiver itself gets it and has to
        // ignore it.
        filter.addAction(Intent.ACTION_DREAMING_STARTED);
        app.registerReceiver(receiver, filter);

        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_DREAMING_STARTED);
        send(Intent.ACTION_SCREEN_ON);
        send(Intent.ACTION_USER_PRESENT);
        // Only the three screen actions produce callbacks, in the order they were sent.
        assertEquals(Arrays.asList("off", "on", "unlock"), events);
    }

    @Test
    public void ringingReachesTheListenerAndAnOutgoingCallDoesNot() {
        // The broadcast sent below carries no extras, so the ringing state is set on the shadow
        // TelephonyManager, with READ_PHONE_STATE granted first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        PhoneStateEventReceiver receiver = new PhoneStateEventReceiver();
        receiver.setPhoneStateEventListener(() -> events.add("ringing"));
        IntentFilter filter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The outgoing-call action passes the filter so that the receiver does see it and must not
        // fire for it.
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        app.registerReceiver(receiver, filter);

        send(Intent.ACTION_NEW_OUTGOING_CALL);
        assertEquals(0, events.size());
        send(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Only the phone-state change, with the state set to ringing, reaches the listener, and
        // just once.
        assertEquals(Arrays.asList("ringing"), events);
    }
}
