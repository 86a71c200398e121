package com.evvevex.bolobolo.createchannel;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.evvevex.bolobolo.adapter.SelectedGroupMemberAdapter;

/**
 * New channel: its members are picked in AllChannelMemberAdapter.updateMember.
 */
public class NewBroadCastActivity extends AppCompatActivity {

    public static SelectedGroupMemberAdapter selectedGroupMemberAdapter;
    public static RecyclerView selected_group_recyclerview;
    public static FloatingActionButton fabCreateNewGroup;
}
