/*
 * Shows the call screen with the peer's name taken from the "CallerName" intent extra, and closes
 * it when the hang-up button is pressed.
 */
package com.evvevex.bolobolo.activity.videochat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evvevex.bolobolo.R;

/**
 * A video call with CallerName, the peer's name.
 */
public class VideoChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chat);
        ((TextView) findViewById(R.id.caller_name)).setText(getIntent().getStringExtra("CallerName"));
        // The hang-up button only calls finish(), so the screen closes and the user goes back to
        // the screen that started it.
        findViewById(R.id.handup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
