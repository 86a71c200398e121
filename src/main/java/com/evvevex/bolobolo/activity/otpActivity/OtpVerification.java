package com.evvevex.bolobolo.activity.otpActivity;

import android.support.v7.app.AppCompatActivity;

import org.json.JSONArray;

/**
 * Checks the OTP sent at sign-up or log-in.
 */
public class OtpVerification extends AppCompatActivity {

    public static JSONArray jsonArrayForGroups;
}
