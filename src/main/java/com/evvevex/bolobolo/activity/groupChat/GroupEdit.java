package com.evvevex.bolobolo.activity.groupChat;

import android.support.v7.app.AppCompatActivity;

/**
 * Renames a group or changes its icon.
 */
public class GroupEdit extends AppCompatActivity {
}
