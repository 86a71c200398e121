/*
 * Drives the app's background socket job under Robolectric against a local server started once for
 * the class, with a second Socket.IO client acting as the peer. Each test first calls connect().
 * connect() stores the user's mobile and id, runs the job, waits until App.mSocket connects and
 * then connects the peer. close() removes the peer's listeners, disconnects both sockets and
 * clears App.mSocket, so the next connect() waits for a new socket. await and next poll for up to
 * 200 rounds of about 50 ms, idling the main looper each round so callbacks posted there run;
 * OtpTest and ProfileTest reuse await.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.utils.Constants;

import io.socket.client.IO;
import io.socket.client.Socket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The socket job of one app user (9000000001) as another user's socket (9000000002) writes to it:
 * its next run, a blocked sender, and the notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class OneToOneMessageTest {

    /**
     * ME is the app's own user; PEER is the mobile the second socket connects as, passed as the
     * mobile query parameter in connect().
     */
    private static final String ME = "9000000001", PEER = "9000000002";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned in connect(), which every test calls first; close() relies on it being set.
     */
    private Socket peer;

    @BeforeClass
    public static void server() throws Exception {
        // connect() takes the server's base address from the bolobolo.server system property.
        StandInServer.start();
    }

    @After
    public void close() {
        // Removing the listeners first keeps a handler added by one test from feeding a queue
        // after that test ends.
        peer.off();
        peer.disconnect();
        App.mSocket.disconnect();
        // A null here makes the next connect() wait for the job's new socket instead of passing at
        // once on this one.
        App.mSocket = null;
    }

    /**
     * Polls for at most 200 rounds with a 50 ms sleep, about 10 seconds; the final assertTrue
     * checks again, so a timeout fails the test instead of returning quietly.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The queue's next element, idling the main looper while the app works. */
    static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        // Uses a timed poll instead of take() so the main looper can be idled between tries; after
        // 200 empty polls, about 10 seconds, it returns null, and callers assert it is not null.
        T got = null;
        for (int i = 0; i < 200 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            got = queue.poll(50, TimeUnit.MILLISECONDS);
        }
        return got;
    }

    /** Runs the app's socket job as user ME, and connects the peer's own socket. */
    private void connect() throws Exception {
        // Written before the job runs, so the preferences hold this user when the job starts.
        Constants.storeSharedPreference(app, "mobile_number", ME);
        Constants.storeSharedPreference(app, "login_user_id", "me-id");
        // The job is invoked directly, with null job parameters and no scheduler involved.
        Robolectric.buildService(ServiceForOreo.class).create().get().onStartJob(null);
        await(() -> App.mSocket != null && App.mSocket.connected());
        // The peer joins under its own number through the mobile query parameter on the same
        // server.
        peer = IO.socket(System.getProperty("bolobolo.server") + "?mobile=" + PEER);
        peer.connect();
        await(peer::connected);
    }

    /** A text to ME, as the peer's socket sends it, from the given mobile. */
    private static JSONObject text(String from, String message) throws Exception {
        // Only the sender and the text vary; touser is always ME, and the other fields are fixed
        // values.
        return new JSONObject().put("fromlabel", "Peer").put("fromuser", from).put("touser", ME).put("message", message)
                .put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:01 AM").put("isGroup", "0");
    }

    @Test
    public void theJobRunsAgainWhenItEndsAndAReceivedMessageIsStoredOnce() throws Exception {
        connect();
        // Its end schedules the next run, which registers the socket's listeners again.
        Robolectric.buildService(ServiceForOreo.class).create().destroy();
        // Advances the main looper's clock by a second so work that the destroyed service posted
        // with a delay runs before the started service is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(ServiceForOreo.class.getName(), next.getComponent().getClassName());
        // The restarted instance is built from the captured intent, so it runs with the same
        // extras the app started it with.
        Robolectric.buildService(ServiceForOreo.class, next).create().startCommand(0, 1);
        BlockingQueue<Object> delivered = new LinkedBlockingQueue<>();
        peer.on("updateUIOnRecieve", args -> delivered.add(args[0]));
        peer.emit("sendMessage", text(PEER, "hi back"));
        assertTrue(next(delivered) != null);
        // A second delivery within a second would mean the one message was handled twice.
        assertEquals(null, delivered.poll(1, TimeUnit.SECONDS));
        // The conversation is read with PEER as both ids and "0" as the third argument; the test
        // expects the row stored with UserType.SELF.
        ChatMessage stored = new DatabaseHelper(app).getConverstionFromToID(PEER, PEER, "0").get(0);
        assertEquals("hi back", stored.getMessageText());
        assertEquals(UserType.SELF, stored.getUserType());
    }

    @Test
    public void aBlockedSendersMessageIsDropped() throws Exception {
        connect();
        DatabaseHelper db = new DatabaseHelper(app);
        ContactPojo blocked = new ContactPojo();
        blocked.setMobileNo("9000000009");
        // The block row carries only the mobile number the spam is sent from.
        db.addBlockUser(blocked);
        BlockingQueue<Object> delivered = new LinkedBlockingQueue<>();
        peer.on("updateUIOnRecieve", args -> delivered.add(args[0]));
        // The server relays one socket's messages in order: the second comes after the first.
        peer.emit("sendMessage", text("9000000009", "spam"));
        peer.emit("sendMessage", text(PEER, "hi"));
        // Because of the in-order relay, the first delivery is the "hi" from PEER, so by then the
        // blocked message has been handled and the empty result below needs no extra wait.
        assertTrue(next(delivered) != null);
        assertEquals(0, db.getConverstionFromToID("9000000009", "9000000009", "0").size());
        assertEquals("hi", db.getConverstionFromToID(PEER, PEER, "0").get(0).getMessageText());
    }

    @Test
    public void aMessageNotificationStillOpensItsChatAfterAGroupNotice() throws Exception {
        connect();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        peer.emit("sendMessage", text(PEER, "hi"));
        // The message notification uses id 10 and the group notice id 11; both must exist
        // together, so the notice does not replace the message's notification.
        await(() -> notifications.getNotification(10) != null);
        peer.emit("setGroupRefresh", new JSONObject().put("flag", "addParticipants").put("groupId", "g5")
                .put("groupName", "Team").put("invitedUsers", ME));
        await(() -> notifications.getNotification(11) != null);

        // Robolectric keeps the intent saved in each PendingIntent, so each notification's tap
        // target can be read without sending it.
        Intent tap = shadowOf(notifications.getNotification(10).contentIntent).getSavedIntent();
        assertEquals(PEER, tap.getStringExtra("selected_user_id"));
        assertEquals("g5", shadowOf(notifications.getNotification(11).contentIntent).getSavedIntent().getStringExtra("selected_user_id"));
        // The chat a notification opened goes back to the home tabs.
        Robolectric.buildActivity(MainActivity.class, tap).setup().get().onBackPressed();
        // The back press on the chat opened from id 10's intent must start TabWhatsupActivity.
        assertEquals(TabWhatsupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
