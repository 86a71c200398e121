/*
 * Incoming-call screen that plays the default ringtone and lets the user answer by swiping or
 * tapping, decline, or mute the ring. Answering opens the audio or video chat screen chosen by the
 * calltype extra, passes the CallerName extra on, and finishes this screen. Sound comes from two
 * sources at once, a Ringtone and a MediaPlayer, both started in onCreate. The mute and unmute
 * buttons stop or restart both and swap which button is visible, and onPause and onDestroy each
 * stop both.
 */
package com.evvevex.bolobolo.incomingcall;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebanx.swipebtn.OnStateChangeListener;
import com.ebanx.swipebtn.SwipeButton;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.audiochat.AudioChatActivity;
import com.evvevex.bolobolo.activity.videochat.VideoChatActivity;

public class IncomingCallActivity extends AppCompatActivity {

    TextView handup;
    /**
     * The two sound sources are shared by the speaker handlers and the lifecycle callbacks, so
     * both must be assigned in onCreate before any of them can run.
     */
    Ringtone ringtone;
    Activity mActivity;
    MediaPlayer player;
    ImageView accept_call,speaker_on,speaker_off;
    /**
     * caller comes from the CallerName extra and type from the calltype extra. type is read only
     * after the swipe listener is registered; this works because the listener runs later, on a
     * user gesture.
     */
    String caller,type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incoming_call);
        mActivity = IncomingCallActivity.this;
        caller=getIntent().getStringExtra("CallerName");

        SwipeButton swipeButton = findViewById(R.id.swipe_btn);
        swipeButton.setOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onStateChange(boolean active) {
                // Only the exact strings audio and video open a chat screen; any other type leaves
                // this screen open. The active flag is not checked, so any swipe state change
                // answers the call.
                if(type.equals("audio"))
                {
                    Intent intent = new Intent(IncomingCallActivity.this, AudioChatActivity.class);
                    intent.putExtra("CallerName",caller);
                    startActivity(intent);
                    finish();
                }
                if(type.equals("video"))
                {
                    Intent intent = new Intent(IncomingCallActivity.this, VideoChatActivity.class);
                    intent.putExtra("CallerName",caller);
                    startActivity(intent);
                    finish();
                }
            }
        });

        type=getIntent().getExtras().getString("calltype");
        accept_call=findViewById(R.id.accept_call);
        speaker_off=findViewById(R.id.speaker_off);
        speaker_on=findViewById(R.id.speaker_on);
        handup=findViewById(R.id.handup);

        accept_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("audio"))
                {
                    Intent intent = new Intent(IncomingCallActivity.this, AudioChatActivity.class);
                    intent.putExtra("CallerName",caller);
                    startActivity(intent);
                    finish();
                }
                if(type.equals("video"))
                {
                    Intent intent = new Intent(IncomingCallActivity.this, VideoChatActivity.class);
                    intent.putExtra("CallerName",caller);
                    startActivity(intent);
                    finish();
                }

            }
        });

        // Declining just closes the screen; the resulting onPause and onDestroy stop the sound.
        handup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Resolves the default ringtone chosen in system settings into a playable Ringtone.
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);

        ringtone.play();
        // A second source on the same default ringtone starts alongside the Ringtone object.
        player = MediaPlayer.create(mActivity, Settings.System.DEFAULT_RINGTONE_URI);
        player.start();




        speaker_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Muting stops both sources. A stopped MediaPlayer must be prepared again before
              // start works, which is why unmuting creates a new player.
              ringtone.stop();
              player.stop();
                speaker_on.setVisibility(View.VISIBLE);
                speaker_off.setVisibility(View.GONE);

            }
        });
        speaker_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ringtone.play();
                // Replaces the player field, so later stops act on the newest player.
                player = MediaPlayer.create(mActivity, Settings.System.DEFAULT_RINGTONE_URI);
                player.start();
                speaker_on.setVisibility(View.GONE);
                speaker_off.setVisibility(View.VISIBLE);
            }
        });



    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ringtone.stop();
        player.stop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping on pause silences the ring as soon as another screen, such as the chat screen,
        // covers this one.
        ringtone.stop();
        player.stop();
    }
}
