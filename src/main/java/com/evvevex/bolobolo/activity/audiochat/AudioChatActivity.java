package com.evvevex.bolobolo.activity.audiochat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evvevex.bolobolo.R;

/**
 * An audio call with CallerName, the peer's name.
 */
public class AudioChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_chat);
        ((TextView) findViewById(R.id.caller_name)).setText(getIntent().getStringExtra("CallerName"));
        findViewById(R.id.handup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
