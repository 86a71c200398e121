package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.audiochat.AudioChatActivity;
import com.evvevex.bolobolo.activity.videochat.VideoChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The call screens, started as IncomingCallActivity's swipe starts them (its ringtone has no
 * player here): they show the caller and hang up.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @Test
    public void callShowsTheCallerAndHangsUp() {
        for (Class<? extends Activity> screen : java.util.Arrays.asList(AudioChatActivity.class, VideoChatActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CallerName", "Ann");
            Activity call = Robolectric.buildActivity(screen, intent).setup().get();
            assertEquals("Ann", ((TextView) call.findViewById(R.id.caller_name)).getText().toString());
            call.findViewById(R.id.handup).performClick();
            assertTrue(call.isFinishing());
        }
    }
}
