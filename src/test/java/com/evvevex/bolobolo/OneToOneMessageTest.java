package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.OfflineDataSend;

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

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * One app user (9000000001) sends through the app's own socket job; another user's socket
 * (9000000002) receives it, and the delivery and read updates come back to the app's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class OneToOneMessageTest {

    private static final String ME = "9000000001", PEER = "9000000002";
    private Socket peer;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void close() {
        peer.off();
        peer.disconnect();
        App.mSocket.disconnect();
        App.mSocket = null;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The queue's next element, idling the main looper while the app works. */
    static <T> T next(BlockingQueue<T> queue) throws InterruptedException {
        T got = null;
        for (int i = 0; i < 200 && got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            got = queue.poll(50, TimeUnit.MILLISECONDS);
        }
        return got;
    }

    private Status rowStatus(DatabaseHelper db) {
        return db.getConverstionFromToID(PEER, PEER, "0").get(0).getMessageStatus();
    }

    /** Runs the app's socket job as user ME, and connects the peer's own socket. */
    private void connect(BlockingQueue<JSONObject> received) throws Exception {
        Constants.storeSharedPreference(RuntimeEnvironment.getApplication(), "mobile_number", ME);
        Robolectric.buildService(ServiceForOreo.class).create().get().onStartJob(null);
        await(() -> App.mSocket != null && App.mSocket.connected());
        peer = IO.socket(System.getProperty("bolobolo.server") + "?mobile=" + PEER);
        peer.on("receiveMessage", args -> {
            received.add((JSONObject) args[0]);
            peer.emit("messageReceived", args[0]);
        });
        peer.connect();
        await(peer::connected);
    }

    @Test
    public void messageArrivesAndIsMarkedDeliveredThenRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        connect(received);

        ChatMessage message = new ChatMessage();
        message.setFromUserId(ME);
        message.setFromUserName("Me");
        message.setToUserId(PEER);
        message.setToUserName("Peer");
        message.setMessageText("hello");
        message.setUserType(UserType.OTHER);
        message.setMessageStatus(Status.OFFLINE);
        message.setMessageTime(System.currentTimeMillis());
        message.setSockettype("text");
        message.setServerid("");
        message.setCurrentTime("10:00 AM");
        message.setIsGroup("0");
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertData(message);
        OfflineDataSend.sendOfflineContent(app);

        JSONObject got = next(received);
        assertEquals("hello", got.getString("message"));
        assertEquals(ME, got.getString("fromuser"));
        await(() -> rowStatus(db) == Status.DELIVERED);
        assertEquals(got.getString("_id"), db.getConverstionFromToID(PEER, PEER, "0").get(0).getServer_id());

        peer.emit("messageRead", new JSONObject().put("_id", got.getString("_id")).put("fromuser", ME));
        await(() -> rowStatus(db) == Status.READ);
    }

    @Test
    public void receivedMessageIsStoredOnceWhenTheJobRunsAgain() throws Exception {
        connect(new LinkedBlockingQueue<>());
        Robolectric.buildService(ServiceForOreo.class).create().get().onStartJob(null);
        BlockingQueue<Object> delivered = new LinkedBlockingQueue<>();
        peer.on("updateUIOnRecieve", args -> delivered.add(args[0]));
        peer.emit("sendMessage", new JSONObject().put("fromlabel", "Peer").put("fromuser", PEER).put("touser", ME)
                .put("message", "hi back").put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:01 AM")
                .put("isGroup", "0").put("toUserName", "Me"));
        assertTrue(next(delivered) != null);
        assertEquals(null, delivered.poll(1, TimeUnit.SECONDS));
        ChatMessage stored = new DatabaseHelper(RuntimeEnvironment.getApplication()).getConverstionFromToID(PEER, PEER, "0").get(0);
        assertEquals("hi back", stored.getMessageText());
        assertEquals(UserType.SELF, stored.getUserType());
    }

    @Test
    public void aMessageNotificationStillOpensItsChatAfterAGroupNotice() throws Exception {
        connect(new LinkedBlockingQueue<>());
        ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        peer.emit("sendMessage", new JSONObject().put("fromlabel", "Ravi").put("fromuser", PEER).put("touser", ME)
                .put("message", "hi").put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:02 AM")
                .put("isGroup", "0"));
        await(() -> notifications.getNotification(10) != null);
        peer.emit("setGroupRefresh", new JSONObject().put("flag", "addParticipants").put("groupId", "g5")
                .put("groupName", "Team").put("invitedUsers", ME));
        await(() -> notifications.getNotification(11) != null);

        assertEquals(PEER, shadowOf(notifications.getNotification(10).contentIntent).getSavedIntent().getStringExtra("selected_user_id"));
        assertEquals("g5", shadowOf(notifications.getNotification(11).contentIntent).getSavedIntent().getStringExtra("selected_user_id"));
    }
}
