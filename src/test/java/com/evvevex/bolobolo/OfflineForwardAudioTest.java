/*
 * Runs the app's background messaging as user ME under Robolectric against StandInServer, with BEN
 * and CAT as raw sockets that queue what receiveMessage hands them. Messages are written through
 * MainActivity screens (chat, send, attach, the recorder) and stored in DatabaseHelper. They are
 * then sent by ServiceForOreo, NetworkSchedulerService or a boot broadcast, depending on the test.
 * resent and awaitServerId check what each peer got and that each local row picked up the server's
 * _id. prefs runs before every test so screens and the socket job read ME's identity, and close
 * clears App.mSocket so each test starts without a socket.
 */
package com.evvevex.bolobolo;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evvevex.bolobolo.activity.ForwordMessageActivity.ForwordMessageActivity;
import com.evvevex.bolobolo.activity.advertisement.ChatHistorySyncActivity;
import com.evvevex.bolobolo.activity.converstaionMenu.AudioRecordFragment;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.internetCheck.NetworkSchedulerService;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.squareup.picasso.PicassoProvider;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The background side of user ME: what the chat screen stored offline is resent when the socket
 * job starts again or the network comes back, a forwarded message, a voice message, an incoming
 * message while another chat is open, and an empty history restore. BEN and CAT are raw sockets.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineForwardAudioTest {

    /**
     * Mobiles double as chat ids: screens are opened with them as selected_user_id, and rows are
     * looked up by them.
     */
    private static final String ME = "9070000001", BEN = "9070000002", CAT = "9070000003";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Peers in the order they were opened; aReceivedMessageJoinsTheOpenChatOnlyFromItsPeer picks
     * them by that position.
     */
    private final List<Socket> peers = new ArrayList<>();
    /**
     * Created in prefs after the preferences are stored; getWritableDatabase there makes the
     * tables exist before any screen or test inserts a row.
     */
    private DatabaseHelper db;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void prefs() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Cleared so that a test which never calls connectMe starts with no socket, as the boot
        // and network tests need.
        App.mSocket = null;
        // A static that outlives a single test, so it is reset each time.
        TabWhatsupActivity.getDataFromShareIntentType = "false";
        Constants.storeSharedPreference(app, "mobile_number", ME);
        Constants.storeSharedPreference(app, "userNameValue", "Ann");
        // A fixed id and not a registered one; chat passes the same me-id as channelAdmin.
        Constants.storeSharedPreference(app, "login_user_id", "me-id");
        db = new DatabaseHelper(app);
        db.getWritableDatabase();
    }

    @After
    public void close() {
        for (Socket peer : peers) {
            // off removes every handler before disconnecting, so no queue is filled after its test
            // ends.
            peer.off();
            peer.disconnect();
        }
        // Tests that never connect ME leave App.mSocket null.
        if (App.mSocket != null) {
            App.mSocket.disconnect();
            App.mSocket = null;
        }
    }

    private void connectMe() throws Exception {
        // onStartJob with null parameters connects App.mSocket from the stored preferences; await
        // blocks until it is connected.
        Robolectric.buildService(ServiceForOreo.class).create().get().onStartJob(null);
        OneToOneMessageTest.await(() -> App.mSocket != null && App.mSocket.connected());
    }

    /** A raw socket of another user that queues what it receives; joins the given rooms. */
    private BlockingQueue<JSONObject> peer(String mobile, String... rooms) throws Exception {
        BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        Socket peer = IO.socket(StandInServer.start() + "?mobile=" + mobile);
        peers.add(peer);
        // Registered before connect, so nothing delivered right after connecting is lost.
        peer.on("receiveMessage", args -> received.add((JSONObject) args[0]));
        peer.connect();
        OneToOneMessageTest.await(peer::connected);
        for (String room : rooms) {
            // Joining a room such as ch7 lets this socket receive messages sent to that channel.
            peer.emit("room", room);
        }
        // The server handles a socket's events in order: once this is acked, the rooms are joined.
        BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
        // touser nobody means this message reaches none of the queued peers; only its ack matters.
        peer.emit("sendMessage", new JSONObject().put("touser", "nobody").put("isGroup", "0"),
                (io.socket.client.Ack) args -> ack.add(args[0]));
        OneToOneMessageTest.next(ack);
        return received;
    }

    private MainActivity chat(String name, String id, String status) {
        // Opens a chat with id as selected_user_id and id + "-id" as server id, e.g. 9070000002-id
        // for BEN. These match the contact ids the forward test stores. status is
        // UserProfileDetails for one-to-one chats here, groupDetails for the group and
        // channelCreated for the channel.
        Intent intent = new Intent(app, MainActivity.class).putExtra("userName", name)
                .putExtra("profilePageStatus", status).putExtra("selected_user_id", id)
                .putExtra("toUserServerId", id + "-id").putExtra("isUserBlock", "No")
                .putExtra("channelAdmin", "me-id");
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.chatEditText1)).setText(text);
        activity.findViewById(R.id.send).performClick();
    }

    /** Picks item of the attach menu and answers the picker with the Uri. */
    private static void attach(Activity activity, int item, Uri picked) {
        // item indexes the attach dialog's list; this class uses 0 for the image, 1 for the
        // document and 2 for the location.
        activity.findViewById(R.id.attach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // A fresh temp directory lets the file keep its exact name, e.g. pic.png; resent expects
        // the uploaded image's serverid to end in .png.
        File file = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The messages a peer got, by sockettype; waits for count of them. */
    private static Map<String, JSONObject> got(BlockingQueue<JSONObject> queue, int count) throws Exception {
        // Keyed by sockettype, so callers wait for at most one message of each type per call.
        Map<String, JSONObject> got = new HashMap<>();
        for (int i = 0; i < count; i++) {
            JSONObject message = OneToOneMessageTest.next(queue);
            // A null from next fails with the position of the message that never came, e.g.
            // message 2 of 2.
            assertTrue("message " + (i + 1) + " of " + count, message != null);
            got.put(message.getString("sockettype"), message);
        }
        return got;
    }

    /** A text ME received earlier, stored with server id "srv-" + to. */
    private void received(String from, String to, String text, String isGroup) {
        ChatMessage message = new ChatMessage();
        message.setFromUserId(from);
        message.setToUserId(to);
        message.setMessageText(text);
        message.setUserType(UserType.SELF);
        message.setMessageStatus(Status.DELIVERED);
        message.setMessageTime(System.currentTimeMillis());
        message.setSockettype("text");
        message.setIsGroup(isGroup);
        // For group g7 this gives srv-g7, which a forward of the message must carry as
        // referencemessageid.
        message.setServer_id("srv-" + to);
        db.insertData(message);
    }

    private ChatMessage row(String id, String isGroup, String sockettype) {
        // The conversation is queried with id as both ends; the first row of the wanted sockettype
        // is returned, or null if none exists.
        for (ChatMessage message : db.getConverstionFromToID(id, id, isGroup)) {
            if (message.getSockettype().equals(sockettype)) {
                return message;
            }
        }
        return null;
    }

    private void awaitServerId(String id, String sockettype, JSONObject got) throws Exception {
        String serverId = got.getString("_id");
        // Polls until the local row holds the _id the server put into the message the peer
        // received.
        OneToOneMessageTest.await(() -> serverId.equals(row(id, "0", sockettype).getServer_id()));
    }

    /**
     * With the network down, ME writes BEN a text and an image and CAT a location and a document;
     * then the process starts again, with the chat screen's statics empty. The document is picked
     * as the system's picker hands it, a content Uri of that document id without a file path.
     */
    private void writtenOffline(ConnectivityManager cm, String documentId) throws Exception {
        // The network is saved and then removed, so the screens find no connection and store each
        // message with status OFFLINE.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // BEN's chat gets a text and, through attach item 0, a file pic.png of fixed bytes.
        MainActivity ben = chat("Ben", BEN, "UserProfileDetails");
        send(ben, "see you");
        attach(ben, 0, Uri.fromFile(file("pic.png", Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR42mM4AwAAzgDNee7qPQAAAABJRU5ErkJggg=="))));
        // Permission and a last known GPS fix of 30.5, 76.25 are set before CAT's screen opens;
        // item 2 of the attach menu uses that fix, expected as 30.5,76.25 in resent.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.5);
        here.setLongitude(76.25);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity cat = chat("Cat", CAT, "UserProfileDetails");
        cat.findViewById(R.id.attach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);
        // The document id is URL-encoded, e.g. msf%3A1042 or primary%3ADownload%2Fnotes.pdf. The
        // resolver answers that Uri with a cursor naming notes.pdf and a stream of its bytes, so
        // the app must read the content itself.
        Uri doc = Uri.parse("content://com.android.providers.downloads.documents/document/" + documentId);
        RoboCursor named = new RoboCursor();
        named.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
        named.setResults(new Object[][]{{"notes.pdf"}});
        shadowOf(app.getContentResolver()).setCursor(doc, named);
        shadowOf(app.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream("%PDF-1.4 notes for Cat".getBytes()));
        attach(cat, 1, doc);
        // Four rows wait: text and image for BEN, location and document for CAT.
        assertEquals(4, db.getOfflineMessage(Status.OFFLINE).size());
        // Clearing these statics leaves the screen holding nothing, so any resend must work from
        // the stored rows alone.
        MainActivity.fromUserId = null;
        MainActivity.fileDocumentPath = null;
        // The network is restored, but nothing triggers a resend until the caller does.
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    /** Each peer got its own rows from ME, the document is the row's file, each row has its id. */
    private void resent(BlockingQueue<JSONObject> toBen, BlockingQueue<JSONObject> toCat) throws Exception {
        // Two messages per peer: text and images for BEN, location and doc for CAT.
        Map<String, JSONObject> ben = got(toBen, 2), cat = got(toCat, 2);
        assertEquals("see you", ben.get("text").getString("message"));
        JSONObject image = ben.get("images");
        assertEquals(BEN, image.getString("touser"));
        assertEquals(ME, image.getString("fromuser"));
        assertTrue(image.getString("serverid").endsWith(".png"));
        JSONObject document = cat.get("doc");
        assertEquals(ME, document.getString("fromuser"));
        assertEquals("notes.pdf", document.getString("message"));
        // The document's serverid names the uploaded file, which the server serves back with type
        // doc as the picked bytes.
        Request request = new Request.Builder().url(StandInServer.start() + "api/img/view?type=doc&f=" + document.getString("serverid")).build();
        assertEquals("%PDF-1.4 notes for Cat", new OkHttpClient().newCall(request).execute().body().string());
        assertEquals("30.5,76.25", cat.get("location").getString("message"));
        // Nothing more reaches BEN within 500 ms, so no row of his is sent twice.
        assertNull(toBen.poll(500, TimeUnit.MILLISECONDS));
        // Each of the four rows must end up holding the _id of the message its peer received.
        awaitServerId(BEN, "text", ben.get("text"));
        awaitServerId(BEN, "images", image);
        awaitServerId(CAT, "location", cat.get("location"));
        awaitServerId(CAT, "doc", document);
    }

    /** A pass that can't send the location leaves it OFFLINE, once the others are sent. */
    private void onlyTheLocationWaits() throws Exception {
        // await polls until the OFFLINE count drops from four to one.
        OneToOneMessageTest.await(() -> db.getOfflineMessage(Status.OFFLINE).size() == 1);
        assertEquals("location", db.getOfflineMessage(Status.OFFLINE).get(0).getSockettype());
    }

    @Test
    public void offlineRowsAreResentWhenTheSocketJobStartsAgain() throws Exception {
        connectMe();
        BlockingQueue<JSONObject> toBen = peer(BEN), toCat = peer(CAT);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        writtenOffline(cm, "msf%3A1042");
        // writtenOffline restored the network; it is removed again so that the first new job runs
        // without one.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);

        // Creating the service alone, without onStartJob, starts a resend pass.
        Robolectric.buildService(ServiceForOreo.class).create();
        onlyTheLocationWaits();
        shadowOf(cm).setActiveNetworkInfo(online);
        // A second service with the network back sends the location as well, so resent sees all
        // four.
        Robolectric.buildService(ServiceForOreo.class).create();
        resent(toBen, toCat);
    }

    @Test
    public void offlineRowsAreResentWhenTheNetworkComesBack() throws Exception {
        connectMe();
        BlockingQueue<JSONObject> toBen = peer(BEN), toCat = peer(CAT);
        // Created before anything is written, so it is listening when CONNECTIVITY_ACTION is
        // broadcast.
        Robolectric.buildService(NetworkSchedulerService.class).create();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        writtenOffline(cm, "primary%3ADownload%2Fnotes.pdf");
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A wifi network that is only CONNECTING: the first broadcast's pass leaves the location
        // OFFLINE.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        onlyTheLocationWaits();
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the saved network back, a second broadcast sends the rest.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        resent(toBen, toCat);
    }

    /** The socket job that the scheduler starts after the scheduling, as the dispatcher runs it. */
    private void scheduledJobRuns() {
        // Idling the main looper for one second runs the delayed scheduling. The service it
        // started is then built from that intent and given onStartCommand.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Robolectric.buildService(ServiceForOreo.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    @Test
    public void offlineRowsAreSentByTheFirstJobAfterBootBeforeAnySocketExists() throws Exception {
        // No connectMe here, so App.mSocket is null when the boot broadcast arrives.
        BlockingQueue<JSONObject> toBen = peer(BEN), toCat = peer(CAT);
        writtenOffline((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE), "primary%3ADownload%2Fnotes.pdf");

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        scheduledJobRuns();
        resent(toBen, toCat);
    }

    @Test
    public void offlineRowsWaitForTheJobWhenTheNetworkComesBackBeforeAnySocketExists() throws Exception {
        BlockingQueue<JSONObject> toBen = peer(BEN), toCat = peer(CAT);
        Robolectric.buildService(NetworkSchedulerService.class).create();
        writtenOffline((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE), "primary%3ADownload%2Fnotes.pdf");

        // With no socket yet, the broadcast only schedules the job; all four rows are still
        // OFFLINE after the looper idles.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, db.getOfflineMessage(Status.OFFLINE).size());
        scheduledJobRuns();
        resent(toBen, toCat);
    }

    @Test
    public void aMessageForwardedFromAGroupGoesOneToOneAndEachCopyGetsItsId() throws Exception {
        connectMe();
        BlockingQueue<JSONObject> toBen = peer(BEN), toCat = peer(CAT);
        // Contacts get ids mobile + "-id", matching the server ids chat passes, and the forward
        // screen lists them.
        for (String mobile : new String[]{BEN, CAT}) {
            ContactPojo contact = new ContactPojo();
            contact.setMobileNo(mobile);
            db.insertPhoneContact(contact);
            contact.setId(mobile + "-id");
            contact.setContactListName("N" + mobile);
            db.updateContactListByMobile(mobile, contact);
        }
        // A group message from BEN in g7, stored with server id srv-g7.
        received(BEN, "g7", "question", "1");
        chat("Team", "g7", "groupDetails");
        shadowOf(Looper.getMainLooper()).idle();
        // Long-pressing the first row and choosing item 2 of its menu starts the forward screen.
        MainActivity.chatListView.getLayoutManager().findViewByPosition(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);

        ForwordMessageActivity forward = Robolectric.buildActivity(ForwordMessageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = forward.findViewById(R.id.contact_list_recyclerview);
        // Measured and laid out at 1000x1000 pixels so the rows exist, then both contacts are
        // picked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        // The socket is reconnecting meanwhile: both copies are stored before their acks come.
        App.mSocket.disconnect();
        // create_group on the forward screen sends one copy to each picked contact.
        forward.findViewById(R.id.create_group).performClick();
        OneToOneMessageTest.await(() -> row(BEN, "0", "text") != null && row(CAT, "0", "text") != null);
        // Reconnecting lets the two stored copies reach the server and their acks come back.
        App.mSocket.connect();

        // Each copy arrives one-to-one in mode forward, referencing srv-g7, and its own local row
        // gets its own server id.
        for (BlockingQueue<JSONObject> queue : List.of(toBen, toCat)) {
            JSONObject got = got(queue, 1).get("text");
            assertEquals("forward", got.getString("messagemode"));
            assertEquals("srv-g7", got.getString("referencemessageid"));
            String to = got.getString("touser");
            assertEquals("question", row(to, "0", "text").getMessageText());
            awaitServerId(to, "text", got);
        }
        // The conversation list holds two entries after the forward.
        assertEquals(2, db.getConversationById().size());
    }

    /** The mic's recorder on the chat screen: records (the file a recorder would write) and sends. */
    private static void recordAndSend(MainActivity activity) throws Exception {
        AudioRecordFragment recorder = (AudioRecordFragment) activity.getSupportFragmentManager().findFragmentByTag("audio");
        // The first mic click starts recording, as the toast shows; the second stops it. The test
        // writes that path's bytes itself and then taps send.
        View mic = recorder.getView().findViewById(R.id.audio_mic_imageview);
        mic.performClick();
        assertTrue(ShadowToast.showedToast("Media file is ready"));
        mic.performClick();
        Files.write(new File(AudioRecordFragment.AudioSavePathInDevice).toPath(), "#!AMR voice".getBytes());
        recorder.getView().findViewById(R.id.audio_send).performClick();
    }

    private static MainActivity withRecorder(MainActivity activity) {
        // The mic opens the recorder fragment tagged audio, and idling runs its fragment
        // transaction.
        activity.findViewById(R.id.mic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aVoiceMessageAsksForPermissionsAndGetsItsOwnIdWhileATextIsSentMeanwhile() throws Exception {
        connectMe();
        BlockingQueue<JSONObject> toBen = peer(BEN);
        MainActivity activity = withRecorder(chat("Ben", BEN, "UserProfileDetails"));
        AudioRecordFragment recorder = (AudioRecordFragment) activity.getSupportFragmentManager().findFragmentByTag("audio");
        // Without permissions, the first mic click asks for them; the grant and the
        // onRequestPermissionsResult call below play the user's answer.
        recorder.getView().findViewById(R.id.audio_mic_imageview).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());

        recordAndSend(activity);
        // The upload answers on the main looper: the text goes out before it.
        send(activity, "and a text");

        // Both the audio and the text reach BEN, and each local row then gets its own server id.
        Map<String, JSONObject> got = got(toBen, 2);
        assertEquals(ME, got.get("audio").getString("fromuser"));
        awaitServerId(BEN, "text", got.get("text"));
        awaitServerId(BEN, "audio", got.get("audio"));
    }

    @Test
    public void aVoiceMessageInAChannelIsAChannelMessage() throws Exception {
        connectMe();
        // BEN joins room ch7, so messages to the channel reach his queue.
        BlockingQueue<JSONObject> inChannel = peer(BEN, "ch7");
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        recordAndSend(withRecorder(chat("News", "ch7", "channelCreated")));

        JSONObject got = got(inChannel, 1).get("audio");
        assertEquals("ch7", got.getString("touser"));
        // isGroup 2 marks a channel, and the local row is found with 2 as well.
        assertEquals("2", got.getString("isGroup"));
        assertEquals(UserType.AUIDO, row("ch7", "2", "audio").getUserType());
        // ServiceForOreo's static seprated_chatMessages_groups holds one entry after the send.
        assertEquals(1, ServiceForOreo.seprated_chatMessages_groups.size());
    }

    /** Back while recording ends the recording; a voice message whose upload fails waits OFFLINE. */
    @Test
    public void aVoiceMessageLeftByBackStopsRecordingAndOneWhoseUploadFailsWaitsOffline() throws Exception {
        connectMe();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, RECORD_AUDIO);
        MainActivity activity = withRecorder(chat("Ben", BEN, "UserProfileDetails"));
        AudioRecordFragment recorder = (AudioRecordFragment) activity.getSupportFragmentManager().findFragmentByTag("audio");
        recorder.getView().findViewById(R.id.audio_mic_imageview).performClick();
        // Back on the recorder's dialog while recording ends it; after the looper idles,
        // mediaRecorder is null.
        recorder.getDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(recorder.mediaRecorder);

        // The recorder is opened again from the same screen, and a new fragment is found by its
        // tag.
        recorder = (AudioRecordFragment) withRecorder(activity).getSupportFragmentManager().findFragmentByTag("audio");
        View mic = recorder.getView().findViewById(R.id.audio_mic_imageview);
        mic.performClick();
        mic.performClick();
        // The recorder wrote no file, so the upload fails.
        recorder.getView().findViewById(R.id.audio_send).performClick();
        // The audio row's status becomes OFFLINE once its upload fails.
        OneToOneMessageTest.await(() -> row(BEN, "0", "audio").getMessageStatus() == Status.OFFLINE);
        // The request stopped after its headers, and its connection went back to the shared pool.
        ((OkHttpClient) RetrofitClient.getClient().callFactory()).connectionPool().evictAll();
    }

    @Test
    public void aReceivedMessageJoinsTheOpenChatOnlyFromItsPeer() throws Exception {
        connectMe();
        // CAT's socket is peers.get(0), as it is the first peer opened in this test.
        peer(CAT);
        Socket cat = peers.get(0);
        BlockingQueue<Object> delivered = new LinkedBlockingQueue<>();
        // updateUIOnRecieve reaches CAT's socket once ME's side has handled the message, which
        // lets the test wait on it.
        cat.on("updateUIOnRecieve", args -> delivered.add(args[0]));
        // An earlier message from BEN, so the open chat with BEN starts with one row.
        received(BEN, ME, "hi from Ben", "0");
        chat("Ben", BEN, "UserProfileDetails");
        cat.emit("sendMessage", new JSONObject().put("fromlabel", "Cat").put("fromuser", CAT).put("touser", ME)
                .put("message", "hi Ann").put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:01 AM")
                .put("isGroup", "0"));

        // Delivered once the service has handled it; the main looper, and so the broadcast that
        // reloads the screen, waits: the list the screen shows holds only Ben's message.
        assertTrue(delivered.poll(10, TimeUnit.SECONDS) != null);
        // Still one row: CAT's message is stored locally but doesn't join BEN's chat.
        assertEquals(1, MainActivity.chatListView.getAdapter().getItemCount());
        assertEquals("hi Ann", row(CAT, "0", "text").getMessageText());

        // A message from Ben joins it at once.
        shadowOf(Looper.getMainLooper()).idle();
        // BEN's socket is opened only now, as peers.get(1).
        peer(BEN);
        Socket ben = peers.get(1);
        ben.on("updateUIOnRecieve", args -> delivered.add(args[0]));
        ben.emit("sendMessage", new JSONObject().put("fromlabel", "Ben").put("fromuser", BEN).put("touser", ME)
                .put("message", "me too").put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:02 AM")
                .put("isGroup", "0"));
        assertTrue(delivered.poll(10, TimeUnit.SECONDS) != null);
        // BEN's message joins the open chat, making two rows.
        assertEquals(2, MainActivity.chatListView.getAdapter().getItemCount());
    }

    @Test
    public void anEmptyHistoryOpensTheTabsOnce() throws Exception {
        // A freshly registered user has no history on the server.
        String id = RestoreChatHistoryTest.register("9070000009", "Dee");
        Intent intent = new Intent(app, ChatHistorySyncActivity.class).putExtra("mobile", "9070000009").putExtra("login_user_id", id);
        ChatHistorySyncActivity activity = Robolectric.buildActivity(ChatHistorySyncActivity.class, intent).setup().get();
        activity.findViewById(R.id.restoreChat).performClick();
        // Restoring an empty history finishes the screen, and the next started activity is
        // TabWhatsupActivity.
        OneToOneMessageTest.await(activity::isFinishing);
        assertEquals(TabWhatsupActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Idling 11 seconds runs any delayed start; none comes, so the tabs open only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
