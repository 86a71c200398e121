package com.evvevex.bolobolo.activity.userProfile;

import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * The user's own profile.
 */
public class UserProfileActivity extends AppCompatActivity {

    public static TextView txt_profile_name, txt_profile_status;
}
