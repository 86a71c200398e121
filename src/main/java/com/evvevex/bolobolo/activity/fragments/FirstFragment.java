package com.evvevex.bolobolo.activity.fragments;

import android.support.v4.app.Fragment;

/**
 * The chats tab.
 */
public class FirstFragment extends Fragment {
}
