/*
 * An activity that only sets activity_contact_list_bolo as its content and adds nothing beyond the
 * base class.
 */
package com.evvevex.bolobolo.activity.fragments;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evvevex.bolobolo.R;

public class ContactListBoloActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_bolo);

    }
}
