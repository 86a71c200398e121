/*
 * Broadcast receiver that handles phone-state broadcasts and shows a short toast with the incoming
 * number while the state is ringing. Other states are ignored, and any exception thrown while
 * handling is printed instead of propagating.
 */
package com.evvevex.bolobolo.incomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class IncomingCall extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Get the current Phone State
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // If this extra is absent the value is null, and string concatenation then shows the
            // text null in the toast.
            String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

            // If phone state "Ringing"
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Phone is ringing
                       Toast.makeText(context, "Ringing State Number is - " + phoneNumber,Toast.LENGTH_SHORT).show();

            }; }

            catch (Exception e) {
                // A missing state extra makes the equals call throw, and handling ends here.
                e.printStackTrace();

            }
        }

    }
