/*
 * Tracks phone call state in static fields. On each broadcast it stops the previously registered
 * listener and registers a new one, which updates callingPhoneNumber, lastPhoneNumber, ANSWERED
 * and IDLE as a call rings, goes off-hook and returns to idle. When a call goes off-hook with a
 * number, the number is also written to shared preferences under "saved_number", where it outlasts
 * the process.
 */
package com.obdato.messagemanagertabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Each broadcast registers a new PhoneStateListener in place of the one the broadcast before it
 * registered, and the number comes from the broadcast's "incoming_number" extra, not from the
 * listener's own argument.
 */
public class MyReceiver extends BroadcastReceiver {

    private TelephonyManager mtelephony;
    private Context mContext;

    public static String lastPhoneNumber;
    public static String callingPhoneNumber;

    public static boolean ANSWERED = false;
    public static boolean IDLE = false;

    /**
     * Static so the next onReceive, even on a new receiver instance, can find and stop the
     * listener registered before it.
     */
    private static PhoneStateListener listener;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        mContext = context;
        mtelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (listener != null) {
            mtelephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);

                switch (state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        callingPhoneNumber = intent.getStringExtra("incoming_number");
                        // A new ringing call resets both flags; idle sets only IDLE, so after an
                        // answered call ANSWERED stays true alongside IDLE until the next ring.
                        ANSWERED = false;
                        IDLE = false;
                        break;

                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        callingPhoneNumber = intent.getStringExtra("incoming_number");
                        lastPhoneNumber = callingPhoneNumber;
                        if (lastPhoneNumber != null) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("shared preferences", Context.MODE_PRIVATE).edit();
                            editor.putString("saved_number", lastPhoneNumber);
                            // apply writes to disk in the background; the value is in the
                            // in-memory preferences at once.
                            editor.apply();
                        }
                        ANSWERED = true;
                        IDLE = false;
                        break;

                    case TelephonyManager.CALL_STATE_IDLE:
                        callingPhoneNumber = "";
                        IDLE = true;
                        break;
                }
            }
        };
        mtelephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
