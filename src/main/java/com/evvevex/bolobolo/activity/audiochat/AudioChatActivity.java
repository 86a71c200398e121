package com.evvevex.bolobolo.activity.audiochat;

import android.support.v7.app.AppCompatActivity;

/**
 * An audio call with CallerName.
 */
public class AudioChatActivity extends AppCompatActivity {
}
