/*
 * Robolectric tests for starting calls that reuse a ChatScreenTest instance for its preferences,
 * socket setup, chat opening and cleanup. The first test runs the chat toolbar's call item, then
 * checks that PEER gets the calling text and that AudioChatActivity opens for Ben. The second has
 * PEER send "Video Calling....", and checks that the app starts IncomingCallActivity with calltype
 * video and that its accept and swipe buttons each open VideoChatActivity. The last broadcasts a
 * ringing phone state and checks the toast.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.audiochat.AudioChatActivity;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.videochat.VideoChatActivity;
import com.evvevex.bolobolo.incomingcall.IncomingCallActivity;

import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Calls as their starters open them, on ChatScreenTest's chat between ME (the app) and PEER (a
 * raw socket): the chat's call action, the socket job's ringing screen for a received call, and
 * the phone-state receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    /**
     * A plain instance, not run by JUnit, so its setup and cleanup are called by hand below.
     */
    private final ChatScreenTest chat = new ChatScreenTest();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void prefs() {
        // Puts ME's number and login id in place and clears App.mSocket before each test.
        chat.prefs();
    }

    @After
    public void close() {
        // Disconnects PEER and the app's socket, so the next test starts with no live connection.
        chat.close();
    }

    /** The call screen the intent starts shows the name and hangs up. */
    private static void shows(Class<? extends Activity> screen, Intent intent, String name) {
        // Checks the target class before building it, so a wrong screen fails on the class name.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity call = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(name, ((TextView) call.findViewById(R.id.caller_name)).getText().toString());
        call.findViewById(R.id.handup).performClick();
        // Hanging up must finish the call screen.
        assertTrue(call.isFinishing());
    }

    @Test
    public void theChatsCallSendsItsTextAndShowsTheCallee() throws Exception {
        BlockingQueue<JSONObject> received = chat.connect();
        MainActivity activity = chat.open("No").get();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(1, 0);

        // The call item sends its own text to PEER, so that text is the first message PEER queues.
        assertEquals("Audio Calling....", OneToOneMessageTest.next(received).getString("message"));
        shows(AudioChatActivity.class, shadowOf(activity).getNextStartedActivity(), "Ben");
    }

    @Test
    public void aReceivedCallRingsAndAcceptOrASwipeShowsTheCaller() throws Exception {
        chat.connect();
        chat.peer.emit("sendMessage", new JSONObject().put("fromlabel", "Ben").put("fromuser", ChatScreenTest.PEER)
                .put("touser", ChatScreenTest.ME).put("message", "Video Calling....").put("sockettype", "text")
                .put("serverid", "").put("CurrentTime", "10:02 AM").put("isGroup", "0"));
        // The message goes through the server to the app's socket, so the ring screen starts some
        // time after emit returns.
        OneToOneMessageTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), ring.getComponent().getClassName());
        // The "Video Calling...." text is what gives calltype "video" here.
        assertEquals("video", ring.getStringExtra("calltype"));

        // The ringtone plays through MediaPlayer, which knows no media here unless told.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A fresh IncomingCallActivity is built from the same ring intent for each button, so each
        // click starts from a ringing screen.
        for (int button : new int[]{R.id.accept_call, R.id.swipe_btn}) {
            IncomingCallActivity ringing = Robolectric.buildActivity(IncomingCallActivity.class, ring).setup().get();
            ringing.findViewById(button).performClick();
            shows(VideoChatActivity.class, shadowOf(ringing).getNextStartedActivity(), "Ben");
        }
    }

    @Test
    public void aRingingPhoneToastsTheNumber() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "9000000044"));
        // Broadcast delivery runs on the main looper, so the looper is idled before the toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ringing State Number is - 9000000044", ShadowToast.getTextOfLatestToast());
    }
}
