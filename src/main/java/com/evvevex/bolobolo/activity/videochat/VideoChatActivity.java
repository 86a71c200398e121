package com.evvevex.bolobolo.activity.videochat;

import android.support.v7.app.AppCompatActivity;

/**
 * A video call with CallerName.
 */
public class VideoChatActivity extends AppCompatActivity {
}
