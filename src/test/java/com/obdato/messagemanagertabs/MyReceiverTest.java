/*
 * Tests MyReceiver through the PHONE_STATE broadcast and the call states the phone reports after
 * it. It checks the caller's number, the ANSWERED and IDLE flags, the number kept under
 * saved_number in the shared preferences file, and that the phone keeps a single listener.
 */
package com.obdato.messagemanagertabs;

import com.google.common.collect.Iterables;

import org.junit.Test;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static android.telephony.PhoneStateListener.LISTEN_CALL_STATE;
import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyReceiverTest extends AppTest {

    @Test
    public void aCallIsFollowedFromRingingToIdle() {
        // The broadcast carries the number, and the returned shadow's setCallState reaches the
        // listeners registered by that time.
        ShadowTelephonyManager telephony = broadcast("555");
        telephony.setCallState(CALL_STATE_RINGING);
        assertEquals("555", MyReceiver.callingPhoneNumber);
        assertFalse(MyReceiver.IDLE);

        telephony.setCallState(CALL_STATE_OFFHOOK);
        // An answered call writes the caller's number to the file.
        assertEquals("555", prefs().getString("saved_number", null));
        assertTrue(MyReceiver.ANSWERED);

        telephony.setCallState(CALL_STATE_IDLE);
        // At idle the number is cleared to an empty string rather than null.
        assertEquals("", MyReceiver.callingPhoneNumber);
        assertTrue(MyReceiver.IDLE);

        // The next call's broadcast leaves the phone one listener, not one for each broadcast.
        Iterable<?> listeners = ReflectionHelpers.callInstanceMethod(broadcast("777"), "getListenersForFlags", ClassParameter.from(int.class, LISTEN_CALL_STATE));
        assertEquals(1, Iterables.size(listeners));
    }

    @Test
    public void aCallWithNoNumberKeepsTheSavedNumber() {
        prefs().edit().putString("saved_number", "111").commit();
        // The broadcast has no incoming_number extra, so the 111 saved earlier must survive an
        // answered call.
        broadcast(null).setCallState(CALL_STATE_OFFHOOK);
        assertEquals("111", prefs().getString("saved_number", null));
    }
}
