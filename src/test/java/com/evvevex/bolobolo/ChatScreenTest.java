/*
 * Robolectric tests of the chat screen, MainActivity, and the screens around it. prefs resets
 * static state and stores ME's number and login id before each test, and close disconnects both
 * sockets after it. connect runs ServiceForOreo's job so that App.mSocket connects as ME, then
 * connects PEER with a queue for what it receives; open builds the chat with PEER from intent
 * extras. Tests seed rows through DatabaseHelper and drive the screen with clicks, long-press
 * dialogs and picked results. They then check what PEER receives, what is stored, and what the
 * rows show once the main looper has run.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.fullScreenPhoto.FullScreenImageViewActivity;
import com.evvevex.bolobolo.activity.fragments.FirstFragment;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.fragments.ProfileDetailsActivity;
import com.evvevex.bolobolo.activity.fragments.SecondFragment;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.fragments.ThirdFragment;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.setting.ChatSettingActivity;
import com.evvevex.bolobolo.utils.Constants;
import com.squareup.picasso.PicassoProvider;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Supplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen as its starters open it: user ME chats with PEER (a raw socket) through the
 * app's own socket job and the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * Numbers that the sockets and rows use as user ids; ME is also stored as mobile_number.
     */
    static final String ME = "9000000021", PEER = "9000000022";
    /**
     * The Robolectric application, shared by preferences, the database and the started-activity
     * checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private DatabaseHelper db;
    /**
     * Package-visible so CallTest can emit as PEER; null until connect runs.
     */
    Socket peer;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void prefs() {
        // Robolectric starts no content provider, and the screen loads pictures with Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Static fields keep their values from test to test, so the socket and the share flag are
        // reset here.
        App.mSocket = null;
        // "false" means no share is pending; the share test sets it to "image".
        TabWhatsupActivity.getDataFromShareIntentType = "false";
        Constants.storeSharedPreference(app, "mobile_number", ME);
        Constants.storeSharedPreference(app, "login_user_id", "me-id");
        db = new DatabaseHelper(app);
        // Opening the writable database once creates the tables before any row is inserted.
        db.getWritableDatabase();
    }

    @After
    public void close() {
        if (peer != null) {
            // off() drops the queue listeners first, so late events cannot reach a finished test.
            peer.off();
            peer.disconnect();
        }
        if (App.mSocket != null) {
            App.mSocket.disconnect();
            App.mSocket = null;
        }
    }

    /** Runs the app's socket job as ME and connects PEER, who queues what it receives. */
    BlockingQueue<JSONObject> connect() throws Exception {
        // Calls onStartJob directly with null parameters; the job is what makes App.mSocket as ME.
        Robolectric.buildService(ServiceForOreo.class).create().get().onStartJob(null);
        // The socket connects asynchronously, so the test waits for it instead of assuming it is
        // ready.
        OneToOneMessageTest.await(() -> App.mSocket != null && App.mSocket.connected());
        BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        // PEER's number goes in the query string; the base address comes from the bolobolo.server
        // system property.
        peer = IO.socket(System.getProperty("bolobolo.server") + "?mobile=" + PEER);
        // The listener is added before connect, so nothing that arrives right after connecting is
        // missed.
        peer.on("receiveMessage", args -> received.add((JSONObject) args[0]));
        peer.connect();
        OneToOneMessageTest.await(peer::connected);
        return received;
    }

    /** The chat with PEER, as OnLineUserAdapter opens it (profile_photo is an int there). */
    ActivityController<MainActivity> open(String block) {
        // selected_user_id is PEER's number, and block goes in as isUserBlock, "Yes" or "No".
        Intent intent = new Intent(app, MainActivity.class).putExtra("userName", "Ben")
                .putExtra("profilePageStatus", "UserProfileDetails").putExtra("profile_photo", 7)
                .putExtra("profile_photo_name", "ben.png").putExtra("selected_user_id", PEER)
                .putExtra("toUserServerId", "peer-id").putExtra("isUserBlock", block);
        // setup() runs create, start, resume and visible, so the chat is fully shown when
        // returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /**
     * Builds a stored text row; in these tests a row ME sent is OTHER and a row from PEER is SELF,
     * as with "hi Ben" and "hi Ann" below.
     */
    private static ChatMessage row(String from, String to, String text, UserType type, String isGroup) {
        ChatMessage message = new ChatMessage();
        message.setFromUserId(from);
        message.setToUserId(to);
        message.setFromUserName("Ann");
        message.setMessageText(text);
        message.setUserType(type);
        message.setMessageStatus(Status.READ);
        message.setMessageTime(System.currentTimeMillis());
        message.setSockettype("text");
        message.setCurrentTime("10:00 AM");
        message.setIsGroup(isGroup);
        message.setIsReadMsg("true");
        return message;
    }

    /** The row on screen at the position, once the main looper has run. */
    private static View item(int position) {
        // Adapter updates are posted to the main looper, so it is idled before the lookup; the
        // result is null while that position is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return MainActivity.chatListView.getLayoutManager().findViewByPosition(position);
    }

    private static String shown(int position, int id) {
        // Reads the text of the view with the given id inside that row; it throws if the row is
        // not laid out.
        return ((TextView) item(position).findViewById(id)).getText().toString();
    }

    /**
     * Types into the input and taps send, as a user would; nothing is awaited here.
     */
    private static void send(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.chatEditText1)).setText(text);
        activity.findViewById(R.id.send).performClick();
    }

    private List<ChatMessage> stored(String id, String isGroup) {
        // Passes the id as both sides, which in these tests returns the whole conversation with
        // that peer or group, oldest first as the indexes below use it.
        return db.getConverstionFromToID(id, id, isGroup);
    }

    /** Waits for Picasso, which hands loaded images to the main looper in batches 200 ms apart on the looper clock. */
    static void awaitPicture(Supplier<View> view) throws InterruptedException {
        OneToOneMessageTest.await(() -> {
            // Each poll moves the looper clock on by 200 ms, so one batch is released on every
            // check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Ready once the view exists and holds a drawable; a null view keeps the wait going.
            return view.get() != null && ((ImageView) view.get()).getDrawable() != null;
        });
    }

    /** A one-pixel PNG written to the file. */
    private static File png(File file) throws IOException {
        // Replaces whatever the file held before.
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR42mM4AwAAzgDNee7qPQAAAABJRU5ErkJggg=="));
        return file;
    }

    /** Long-presses the row and picks the item of the action dialog. */
    private static void action(int position, int item) {
        // The long press opens an AlertDialog whose list holds the actions; as the tests use them,
        // 0 copies, 1 deletes, 3 replies, 4 clears and 5 adds the sender to contacts.
        item(position).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
    }

    @Test
    public void opensTheChatWithItsHistoryAndItsInfoScreen() {
        db.insertData(row(ME, PEER, "hi Ben", UserType.OTHER, "0"));
        db.insertData(row(PEER, ME, "hi Ann", UserType.SELF, "0"));
        // This row is from another number, so the chat with PEER must show only the first two.
        db.insertData(row("9000000029", ME, "someone else", UserType.SELF, "0"));
        ActivityController<MainActivity> controller = open("No");
        MainActivity activity = controller.get();

        assertEquals("Ben", ((TextView) activity.findViewById(R.id.toolbar_name)).getText().toString());
        assertEquals(2, MainActivity.chatListView.getAdapter().getItemCount());
        assertEquals("hi Ben", shown(0, R.id.chat_text));
        assertEquals("hi Ann", shown(1, R.id.chat_text));
        assertEquals("true", ((App) app).chatWindowOpenIsChat);

        // Tapping the toolbar opens the peer's info screen, carrying the mobile number and server
        // id from the extras.
        activity.findViewById(R.id.toolbar).performClick();
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileDetailsActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(PEER, info.getStringExtra("user_mobile_number"));
        assertEquals("peer-id", info.getStringExtra("toUserServerId"));
        // Pausing the screen sets the flag back to "false".
        controller.pause();
        assertEquals("false", ((App) app).chatWindowOpenIsChat);
    }

    @Test
    public void sentTextReachesThePeerAndItsRowGetsTheServerId() throws Exception {
        BlockingQueue<JSONObject> received = connect();
        MainActivity activity = open("No").get();
        send(activity, "hello Ben");

        // next takes the first message PEER received.
        JSONObject got = OneToOneMessageTest.next(received);
        assertEquals("hello Ben", got.getString("message"));
        assertEquals(ME, got.getString("fromuser"));
        assertEquals("0", got.getString("isGroup"));
        assertEquals("hello Ben", shown(0, R.id.chat_text));
        // The _id PEER received is the server's id; the app writes the same id into its row some
        // time later, hence the wait.
        OneToOneMessageTest.await(() -> got.optString("_id").equals(stored(PEER, "0").get(0).getServer_id()));
        assertEquals(Status.SENT, stored(PEER, "0").get(0).getMessageStatus());
        // Sending also adds a conversation entry under PEER's mobile number.
        assertEquals(PEER, db.getConversationById().get(0).getMobileNo());
        // One check mark means SENT; after messageReceived it becomes two, and an offline row
        // shows a timer sign instead.
        assertEquals("\u2713", shown(0, R.id.chat_tick));
        // The delivery comes back through the service's broadcast, which redraws the ticks.
        peer.emit("messageReceived", got);
        OneToOneMessageTest.await(() -> "\u2713\u2713".equals(shown(0, R.id.chat_tick)));
        // The read event names ME as fromuser, the sender of the message, and moves the stored
        // status to READ.
        peer.emit("messageRead", new JSONObject().put("_id", got.getString("_id")).put("fromuser", ME));
        OneToOneMessageTest.await(() -> stored(PEER, "0").get(0).getMessageStatus() == Status.READ);
    }

    @Test
    public void withoutASocketTheTextIsStoredOffline() {
        // No connect here, so App.mSocket stays null from prefs.
        MainActivity activity = open("No").get();
        send(activity, "later");

        ChatMessage row = stored(PEER, "0").get(0);
        // Without a socket, the row is kept as OFFLINE and is still shown, marked as a sent row.
        assertEquals(Status.OFFLINE, row.getMessageStatus());
        assertEquals(UserType.OTHER, row.getUserType());
        assertEquals("later", shown(0, R.id.chat_text));
        assertEquals("\u23F2", shown(0, R.id.chat_tick));
    }

    @Test
    public void groupTextGoesToTheRoom() throws Exception {
        BlockingQueue<JSONObject> received = connect();
        BlockingQueue<Object> ack = new LinkedBlockingQueue<>();
        // Joins PEER to room g1, the group id that the screen sends to.
        peer.emit("room", "g1");
        // The server handles a socket's events in order: once this is acked, PEER is in the room.
        peer.emit("sendMessage", new JSONObject().put("touser", "nobody").put("isGroup", "0"),
                (io.socket.client.Ack) args -> ack.add(args[0]));
        // The message to "nobody" is sent only for its ack; the value it returns is dropped.
        OneToOneMessageTest.next(ack);
        Intent intent = new Intent(app, MainActivity.class).putExtra("userName", "Team")
                .putExtra("profilePageStatus", "groupDetails").putExtra("selected_user_id", "g1")
                .putExtra("profile_photo_name", "team.png").putExtra("isUserBlock", "00");
        // profilePageStatus "groupDetails" makes the screen treat g1 as a group, so the text goes
        // to touser g1 with isGroup "1".
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        send(activity, "hello team");

        JSONObject got = OneToOneMessageTest.next(received);
        assertEquals("g1", got.getString("touser"));
        assertEquals("1", got.getString("isGroup"));
        OneToOneMessageTest.await(() -> got.optString("_id").equals(stored("g1", "1").get(0).getServer_id()));
        // ServiceForOreo.seprated_chatMessages_groups then holds exactly one entry.
        assertEquals(1, ServiceForOreo.seprated_chatMessages_groups.size());
    }

    @Test
    public void aReceivedMessageOnScreenTellsItsSenderItWasRead() throws Exception {
        connect();
        BlockingQueue<JSONObject> read = new LinkedBlockingQueue<>();
        // Registered before the message is sent, so the read receipt cannot be missed.
        peer.on("updateUIOnRead", args -> read.add((JSONObject) args[0]));
        // The chat is open before the message arrives, so the message is read on screen.
        open("No");
        BlockingQueue<JSONObject> ack = new LinkedBlockingQueue<>();
        peer.emit("sendMessage", new JSONObject().put("fromlabel", "Ben").put("fromuser", PEER).put("touser", ME)
                .put("message", "seen?").put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:01 AM")
                .put("isGroup", "0"), (io.socket.client.Ack) args -> ack.add((JSONObject) args[0]));
        // The ack gives the message's server _id, which the read receipt must carry back.
        String id = OneToOneMessageTest.next(ack).getString("_id");

        OneToOneMessageTest.await(() -> !read.isEmpty());
        assertEquals(id, read.poll().getString("_id"));
        assertEquals("seen?", shown(0, R.id.chat_text));
        // The stored row is marked read as well.
        assertEquals("true", stored(PEER, "0").get(0).getIsReadMsg());
    }

    @Test
    public void aBlockedPeerOrAChannelToAnyButItsAdminTakesNoInput() {
        // With isUserBlock "Yes", the input bar is gone.
        assertEquals(View.GONE, open("Yes").get().findViewById(R.id.chat_input).getVisibility());
        Intent intent = new Intent(app, MainActivity.class).putExtra("userName", "News")
                .putExtra("profilePageStatus", "channelCreated").putExtra("selected_user_id", "c1")
                .putExtra("isUserBlock", "00").putExtra("channelAdmin", "owner-id");
        // A channel chat, with profilePageStatus "channelCreated", hides input when login_user_id
        // differs from channelAdmin.
        assertEquals(View.GONE, Robolectric.buildActivity(MainActivity.class, intent).setup().get()
                .findViewById(R.id.chat_input).getVisibility());
        // isThisGroup is static, so it still holds the value set by the screen just built.
        assertEquals("2", MainActivity.isThisGroup);
        Constants.storeSharedPreference(app, "login_user_id", "owner-id");
        // Once login_user_id equals channelAdmin, a newly built screen shows the input again.
        assertEquals(View.VISIBLE, Robolectric.buildActivity(MainActivity.class, intent).setup().get()
                .findViewById(R.id.chat_input).getVisibility());
    }

    /** A picture in the gallery, as the picker hands it back. */
    private Uri picked() throws IOException {
        File image = png(File.createTempFile("wall", ".png"));
        // The Uri is only a key: the content resolver shadow answers a query on it with a one-row
        // cursor whose DATA column holds the temp file's path.
        Uri picked = Uri.parse("content://gallery.example/images/8");
        RoboCursor gallery = new RoboCursor();
        gallery.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        gallery.setResults(new Object[][]{{image.getPath()}});
        shadowOf(app.getContentResolver()).setCursor(picked, gallery);
        return picked;
    }

    @Test
    public void aWallpaperPickedInSettingsIsTheChatsBackground() throws Exception {
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class).setup().get();
        settings.findViewById(R.id.wallpaper).performClick();
        // The intent the settings screen started for a result, needed to hand the answer back.
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        // A picked image the gallery no longer has a row for.
        Uri gone = Uri.parse("content://gallery.example/images/9");
        // An empty cursor is a picked Uri with no row behind it; the screen then toasts and saves
        // nothing.
        shadowOf(app.getContentResolver()).setCursor(gone, new RoboCursor());
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        assertEquals("You haven't picked Image", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.wallpaper).performClick();
        pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked()));
        // The chat, opened after the pick, must show the saved picture as a BitmapDrawable behind
        // its list.
        assertTrue(open("No").get().findViewById(R.id.chatListView).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void aWallpaperPickedFromAHomeTabIsTheChatsBackground() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        TabWhatsupActivity home = Robolectric.buildActivity(TabWhatsupActivity.class).setup().get();
        for (Fragment tab : new Fragment[]{new FirstFragment(), new SecondFragment(), new ThirdFragment()}) {
            // Clears keyname in mysharedpref before each tab, so a pass cannot succeed on what the
            // previous tab stored.
            app.getSharedPreferences("mysharedpref", Context.MODE_PRIVATE).edit().remove("keyname").commit();
            // commitNow attaches the fragment at once, so its menu handler can run on the next
            // line.
            home.getSupportFragmentManager().beginTransaction().add(tab, "tab").commitNow();
            // Calls the menu handler directly with a RoboMenuItem instead of opening the options
            // menu.
            tab.onOptionsItemSelected(new RoboMenuItem(R.id.changeBackground));
            Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
            // The result goes to the home activity, which passes it on to the fragment that
            // started the pick.
            shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked()));
            assertTrue(open("No").get().findViewById(R.id.chatListView).getBackground() instanceof BitmapDrawable);
        }
    }

    @Test
    public void longPressCopiesRepliesDeletesAndClears() {
        ChatMessage first = row(PEER, ME, "question", UserType.SELF, "0");
        // Given a server id so the reply can point at it through referencemessageid.
        first.setServer_id("srv-1");
        db.insertData(first);
        MainActivity activity = open("No").get();

        action(0, 0);
        assertEquals("question", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Reply mode: the next send is stored as a REPLY row quoting this message, and the reply
        // bar is hidden afterwards.
        action(0, 3);
        send(activity, "answer");
        ChatMessage reply = stored(PEER, "0").get(1);
        assertEquals(UserType.REPLY, reply.getUserType());
        assertEquals("reply", reply.getMessagemode());
        assertEquals("srv-1", reply.getReferencemessageid());
        assertEquals("question", reply.getReferencemessage());
        assertEquals(View.GONE, activity.findViewById(R.id.reply_text).getVisibility());

        // Deleting row 0, the question, leaves only the answer, which moves up to position 0.
        action(0, 1);
        assertEquals(1, stored(PEER, "0").size());
        assertEquals("answer", shown(0, R.id.chat_text));
        // Clearing removes every stored row and empties the list.
        action(0, 4);
        assertEquals(0, stored(PEER, "0").size());
        assertEquals(0, MainActivity.chatListView.getAdapter().getItemCount());
    }

    @Test
    public void aPickedImageIsUploadedAndSentWithItsStoredName() throws Exception {
        BlockingQueue<JSONObject> received = connect();
        File image = png(File.createTempFile("pick", ".png"));
        MainActivity activity = open("No").get();
        // Attach opens a dialog whose item 0 starts an ACTION_PICK for an image.
        activity.findViewById(R.id.attach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A file Uri is returned, so the path is known without a content query.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));

        JSONObject got = OneToOneMessageTest.next(received);
        assertEquals("images", got.getString("sockettype"));
        // serverid is the name the upload was stored under, and it keeps the .png extension.
        assertTrue(got.getString("serverid").endsWith(".png"));
        ChatMessage row = stored(PEER, "0").get(0);
        assertEquals(UserType.SEND_IMAGE, row.getUserType());
        // The row keeps the local path, which is what it shows from.
        assertEquals(image.getPath(), row.getGallaryImage());
        // The row's picture arrives through Picasso, so the test waits for its drawable.
        awaitPicture(() -> item(0).findViewById(R.id.chat_image));
    }

    @Test
    public void aReceivedImageShowsInItsRowAndATapShowsItFullScreen() throws Exception {
        connect();
        // The home screen makes the folder the received images are saved in.
        new File(Environment.getExternalStorageDirectory(), "BOLOBOLO_APP/Media/Received").mkdirs();
        // Uploads a picture straight to api/upload, so PEER has a stored name to send.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("object", "ben.png",
                RequestBody.create(MediaType.parse("image/png"), png(File.createTempFile("ben", ".png")))).build();
        String name = new JSONObject(new OkHttpClient().newCall(new Request.Builder().url(StandInServer.start()
                + "api/upload?type=images").post(body).build()).execute().body().string()).getString("name");
        open("No");
        // An images message has empty text and names the upload in serverid.
        peer.emit("sendMessage", new JSONObject().put("fromlabel", "Ben").put("fromuser", PEER).put("touser", ME).put("message", "")
                .put("sockettype", "images").put("serverid", name).put("CurrentTime", "10:03 AM").put("isGroup", "0"));

        // item(0) is null until the row is laid out, so the supplier guards against it.
        awaitPicture(() -> item(0) == null ? null : item(0).findViewById(R.id.chat_image));
        item(0).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(FullScreenImageViewActivity.class.getName(), full.getComponent().getClassName());
        ImageView image = Robolectric.buildActivity(FullScreenImageViewActivity.class, full).setup().get().findViewById(R.id.full_screen_image);
        // The full-screen view shows the downloaded picture at its intrinsic width, 1.
        assertEquals(1, image.getDrawable().getIntrinsicWidth());
    }

    @Test
    public void aPickedContactGoesAsAVCardUnderItsUploadedName() throws Exception {
        BlockingQueue<JSONObject> received = connect();
        MainActivity activity = open("No").get();
        // Item 3 of the attach dialog starts a pick from the phone numbers content Uri.
        activity.findViewById(R.id.attach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 0);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.getData());
        // A row Uri under that content Uri; its cursor supplies the name and number in the
        // display_name and data1 columns.
        Uri picked = Uri.withAppendedPath(pick.getData(), "5");
        RoboCursor contact = new RoboCursor();
        contact.setColumnNames(Arrays.asList("display_name", "data1"));
        contact.setResults(new Object[][]{{"Cat", "9000000033"}});
        shadowOf(app.getContentResolver()).setCursor(picked, contact);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        JSONObject got = OneToOneMessageTest.next(received);
        assertEquals("contacts", got.getString("sockettype"));
        assertEquals("Cat", got.getString("message"));
        // Fetches the uploaded vCard back by its serverid from api/img/view; it must hold the
        // picked name and number.
        String card = new String(new URL(System.getProperty("bolobolo.server") + "api/img/view?type=contacts&f="
                + got.getString("serverid")).openStream().readAllBytes());
        assertTrue(card.contains("FN:Cat") && card.contains("TEL:9000000033"));
        assertEquals(UserType.CONTACT, stored(PEER, "0").get(0).getUserType());
    }

    @Test
    public void aSenderNotInContactsIsAddedOnce() {
        ChatMessage message = row(PEER, ME, "who is this?", UserType.SELF, "0");
        // Marked as not in contacts, so the dialog offers a sixth action.
        message.setUserInContacts("No");
        db.insertData(message);
        open("No");
        // Index 5 adds the sender, after which the stored flag reads "Yes".
        action(0, 5);
        assertEquals("Add to contacts", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(5));
        assertEquals("Yes", stored(PEER, "0").get(0).getUserInContacts());
        shadowOf(Looper.getMainLooper()).idle();
        // A second long press must list only five actions, because the sender is now a contact.
        MainActivity.chatListView.getLayoutManager().findViewByPosition(0).performLongClick();
        assertEquals(5, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    @Test
    public void sharedImagesWithoutAFilePathAreCopiedUnderTheirNameAndSent() throws Exception {
        BlockingQueue<JSONObject> received = connect();
        // Registers the file provider, so getUriForFile works under the authority used below.
        Robolectric.buildContentProvider(LegacyCompatFileProvider.class).create();
        File image = png(new File(Environment.getExternalStorageDirectory(), "shared.png"));
        byte[] first = Files.readAllBytes(image.toPath());
        // Two shares of the same file name: the first copy must stay intact after the source is
        // overwritten and shared again.
        for (int share = 0; share < 2; share++) {
            TabWhatsupActivity.getDataFromShareIntentType = "image";
            // A content Uri gives the screen no file path, so the screen has to copy the image
            // out.
            TabWhatsupActivity.getDataFromShareImage = FileProvider.getUriForFile(app, "com.evvevex.bolobolo.provider", image);
            // Opening the chat picks up the pending share and sends it.
            open("No");
            JSONObject got = OneToOneMessageTest.next(received);
            assertEquals("images", got.getString("sockettype"));
            assertTrue(got.getString("serverid").endsWith(".png"));
            // Changes the source, so the second share carries different bytes.
            Files.write(image.toPath(), "a second picture".getBytes());
        }
        List<ChatMessage> rows = stored(PEER, "0");
        // The first copy keeps the original name, inside BOLOBOLO_APP/Media/Sent.
        assertEquals("shared.png", new File(rows.get(0).getGallaryImage()).getName());
        assertTrue(rows.get(0).getGallaryImage().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BOLOBOLO_APP/Media/Sent/"));
        assertArrayEquals(first, Files.readAllBytes(Paths.get(rows.get(0).getGallaryImage())));
        // The second copy has the new bytes while the first still has the old ones, so the two
        // were written to different paths.
        assertEquals("a second picture", new String(Files.readAllBytes(Paths.get(rows.get(1).getGallaryImage()))));
    }

    @Test
    public void aMessageShownWithoutASocketStaysUnreadUntilItsReceiptGoes() throws Exception {
        ChatMessage message = row(PEER, ME, "while away", UserType.SELF, "0");
        message.setServer_id("srv-9");
        message.setIsReadMsg("false");
        db.insertData(message);
        // Opened with no socket, the screen shows the message but sends no receipt, so the row
        // stays unread.
        ActivityController<MainActivity> controller = open("No");
        assertEquals("false", stored(PEER, "0").get(0).getIsReadMsg());
        connect();
        BlockingQueue<JSONObject> read = new LinkedBlockingQueue<>();
        peer.on("updateUIOnRead", args -> read.add((JSONObject) args[0]));
        // Pausing and resuming with a live socket makes the screen send the pending receipt for
        // srv-9.
        controller.pause().resume();
        assertEquals("srv-9", OneToOneMessageTest.next(read).getString("_id"));
        assertEquals("true", stored(PEER, "0").get(0).getIsReadMsg());
    }
}
