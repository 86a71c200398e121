/*
 * Registers two users on the server that StandInServer runs, sends two messages from the first
 * user's socket, then drives ChatHistorySyncActivity's restore view with taps that each idle the
 * main looper. Results are read from DatabaseHelper and from the screens that
 * AppStartTest.nextScreen reports, after the Robolectric clock is pushed ten seconds so that
 * delayed work has run.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvevex.bolobolo.activity.advertisement.ChatHistorySyncActivity;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.UserType;

import io.socket.client.IO;
import io.socket.client.Socket;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A user who sent messages before, on another device, restores them: a row without the peer's
 * photo does not stop the rows after it, the peer joins the conversation list, and a second tap on
 * restore neither stores the rows again nor opens the tabs twice.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreChatHistoryTest {

    /**
     * Mobiles of the two users that register; the first message goes to a third number that never
     * registers.
     */
    private static final String ME = "9000000011", PEER = "9000000012";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /**
     * Posts the mobile and name as JSON to api/user and returns profile._id from the server's
     * reply.
     */
    static String register(String mobile, String name) throws Exception {
        Request request = new Request.Builder().url(StandInServer.start() + "api/user")
                .post(RequestBody.create(MediaType.parse("application/json"),
                        new JSONObject().put("mobile", mobile).put("fullname", name).toString())).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return new JSONObject(body).getJSONObject("profile").getString("_id");
    }

    @Test
    public void restoreStoresTheSentMessageAndItsPeer() throws Exception {
        String myId = register(ME, "Ann");
        String peerId = register(PEER, "Ben");
        Socket old = IO.socket(StandInServer.start() + "?mobile=" + ME).connect();
        // One count per server acknowledgement, so the wait below ends once both sends are
        // acknowledged.
        CountDownLatch stored = new CountDownLatch(2);
        // As the chat screen sends it to a peer without a photo: no toUserProfile.
        old.emit("sendMessage", new JSONObject().put("fromlabel", "Ann").put("fromuser", ME).put("touser", "9000000013")
                .put("message", "to Cy").put("sockettype", "text").put("serverid", "").put("isGroup", "0").put("toUserName", "Cy"),
                (io.socket.client.Ack) args -> stored.countDown());
        // Unlike the first, this message carries the peer's server id and photo; it is the one the
        // restore must bring back.
        old.emit("sendMessage", new JSONObject().put("fromlabel", "Ann").put("fromuser", ME).put("touser", PEER)
                .put("touserserverid", peerId).put("message", "old hello").put("sockettype", "text").put("serverid", "")
                .put("CurrentTime", "09:00 AM").put("isGroup", "0").put("toUserName", "Ben").put("toUserProfile", "ben.png"),
                (io.socket.client.Ack) args -> stored.countDown());
        stored.await(10, TimeUnit.SECONDS);
        old.disconnect();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistorySyncActivity.class)
                .putExtra("mobile", ME).putExtra("login_user_id", myId);
        View restore = Robolectric.buildActivity(ChatHistorySyncActivity.class, intent).setup().get().findViewById(R.id.restoreChat);
        tap(restore);
        // Each tap ends by idling the looper, so this second tap comes after the first one has
        // been handled.
        tap(restore);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Polls the peer's row count until it reaches one, rather than reading it once right after
        // the taps.
        OneToOneMessageTest.await(() -> db.getConverstionFromToID(PEER, PEER, "0").size() == 1);
        // Advances the clock ten seconds so delayed work, such as a queued screen start, runs
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(TabWhatsupActivity.class.getName(), AppStartTest.nextScreen().getComponent().getClassName());
        assertNull(AppStartTest.nextScreen());
        // Counting again after the clock has advanced catches a second store from the second tap.
        assertEquals(1, db.getConverstionFromToID(PEER, PEER, "0").size());
        ChatMessage restored = db.getConverstionFromToID(PEER, PEER, "0").get(0);
        assertEquals("old hello", restored.getMessageText());
        assertEquals(UserType.OTHER, restored.getUserType());
        assertEquals("Ben", db.getConversationById().get(0).getName());

        // Left by back while it waits, the screen opens nothing later.
        ActivityController<ChatHistorySyncActivity> left = Robolectric.buildActivity(ChatHistorySyncActivity.class, intent).setup();
        tap(left.get().findViewById(R.id.restoreChat));
        // The screen is destroyed right after the tap, before the clock is advanced, so any
        // pending screen start must be dropped with it.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(AppStartTest.nextScreen());
    }

    /** A finger's tap, which a disabled view ignores. */
    private static void tap(View view) {
        // Down and up share one time and the point (1, 1), so the view sees a press with no
        // movement.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the click that the view posts to the main looper on ACTION_UP, so its handler has
        // run when tap returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
