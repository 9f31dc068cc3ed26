/*
 * Remembers the number seen while ringing and copies it into the static tab1Number when the call
 * goes off-hook or back to idle.
 */
package com.obdato.messagemanagertabs;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallListener extends PhoneStateListener {
    private String lastIncomingNumber;
    private String currentCallNumber;
    public static String tab1Number;

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        if (TelephonyManager.CALL_STATE_RINGING == state) {
            // phone ringing
            lastIncomingNumber = incomingNumber;
        }
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            // active
            currentCallNumber = incomingNumber;
            // tab1Number takes the number saved at ringing, not this state's argument; with no
            // ringing since the listener was created, it is null.
            tab1Number = lastIncomingNumber;
        }
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            tab1Number = lastIncomingNumber;
        }
    }

}
