package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evvevex.bolobolo.activity.advertisement.ChatHistorySyncActivity;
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A user who sent a message before, on another device, restores it: the first row of the
 * server's history is stored too, and the peer joins the conversation list.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreChatHistoryTest {

    private static final String ME = "9000000011", PEER = "9000000012";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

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
        CountDownLatch stored = new CountDownLatch(1);
        old.emit("sendMessage", new JSONObject().put("fromlabel", "Ann").put("fromuser", ME).put("touser", PEER)
                .put("touserserverid", peerId).put("message", "old hello").put("sockettype", "text").put("serverid", "")
                .put("CurrentTime", "09:00 AM").put("isGroup", "0").put("toUserName", "Ben").put("toUserProfile", "ben.png"),
                (io.socket.client.Ack) args -> stored.countDown());
        stored.await(10, TimeUnit.SECONDS);
        old.disconnect();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatHistorySyncActivity.class)
                .putExtra("mobile", ME).putExtra("login_user_id", myId);
        Robolectric.buildActivity(ChatHistorySyncActivity.class, intent).setup().get()
                .findViewById(R.id.restoreChat).performClick();
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        OneToOneMessageTest.await(() -> db.getConverstionFromToID(PEER, PEER, "0").size() == 1);
        ChatMessage restored = db.getConverstionFromToID(PEER, PEER, "0").get(0);
        assertEquals("old hello", restored.getMessageText());
        assertEquals(UserType.OTHER, restored.getUserType());
        assertEquals("Ben", db.getConversationById().get(0).getName());
    }
}
