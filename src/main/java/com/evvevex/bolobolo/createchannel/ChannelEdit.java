package com.evvevex.bolobolo.createchannel;

import android.support.v7.app.AppCompatActivity;

/**
 * Renames a channel or changes its icon or description.
 */
public class ChannelEdit extends AppCompatActivity {
}
