package com.evvevex.bolobolo.activity.blockUserList;

import android.support.v7.app.AppCompatActivity;

/**
 * The blocked contacts.
 */
public class BlockUserListActivity extends AppCompatActivity {
}
