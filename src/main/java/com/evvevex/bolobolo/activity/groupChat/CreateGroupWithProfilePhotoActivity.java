package com.evvevex.bolobolo.activity.groupChat;

import android.support.v7.app.AppCompatActivity;

/**
 * New group: names the group picked in AllMemberAdapter.updateMember.
 */
public class CreateGroupWithProfilePhotoActivity extends AppCompatActivity {
}
