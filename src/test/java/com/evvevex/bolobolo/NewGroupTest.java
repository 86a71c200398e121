/*
 * Drives group and channel creation end to end under Robolectric against StandInServer. users
 * registers three accounts, stores two of them as contacts and starts the app's socket job as the
 * first. Each test then picks both contacts in a list, submits, and hands over to invitation.
 * invitation reads the createGroup payload that the second contact's raw socket queued, fetches
 * the server's record by the id it carries, and checks the name, the members and the admin. The
 * test then compares that record with the local database. users must run before anything else in a
 * test, since close disconnects the member socket and App.mSocket that users sets up.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evvevex.bolobolo.activity.groupChat.CreateGroupWithProfilePhotoActivity;
import com.evvevex.bolobolo.activity.groupChat.SelectGroupMemberActivitiy;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.createchannel.NewBroadCastActivity;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.utils.Constants;

import com.squareup.picasso.PicassoProvider;

import io.socket.client.IO;
import io.socket.client.Socket;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * I (mobile <base>1) pick two Live contacts (<base>2, <base>3) for a new group or channel: the
 * server holds it with the three of us, my table has it, and a picked member's socket is invited.
 * A group gets an icon picked from the gallery, and is refused while its name is empty.
 */
@RunWith(RobolectricTestRunner.class)
public class NewGroupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the member socket's getGroupRefresh handler on the socket's own thread, so a
     * blocking queue lets the test thread wait for the payload.
     */
    private final BlockingQueue<JSONObject> invited = new LinkedBlockingQueue<>();
    /**
     * Uses the application's database, so rows the activities insert can be read here.
     */
    private final DatabaseHelper db = new DatabaseHelper(app);
    /**
     * Socket of the second contact, connected in users and disconnected in close.
     */
    private Socket member;
    /**
     * Server id returned when the first account is registered; stored as login_user_id, and
     * invitation expects it as the first, admin user.
     */
    private String myId;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the server once for the class; StandInServer.start() is called again below only
        // to build request addresses.
        StandInServer.start();
    }

    @After
    public void close() {
        // Both sockets are dropped and the static App.mSocket cleared, so the next test's await in
        // users waits for a new connection and not this one.
        member.disconnect();
        App.mSocket.disconnect();
        App.mSocket = null;
    }

    /** Registers the three, stores the two as Live contacts, runs the app's socket job as me. */
    private void users(String base) throws Exception {
        // The system creates the manifest's providers at app start; Robolectric leaves it to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test passes its own base (902000000 or 903000000), so the mobiles, e.g. 9020000001
        // for me, differ between tests on the same server.
        myId = RestoreChatHistoryTest.register(base + "1", "Me");
        // Each contact row is inserted by mobile only, then updated by that mobile with the server
        // id and list name that register returned.
        for (String mobile : new String[]{base + "2", base + "3"}) {
            ContactPojo contact = new ContactPojo();
            contact.setMobileNo(mobile);
            db.insertPhoneContact(contact);
            contact.setId(RestoreChatHistoryTest.register(mobile, "N" + mobile));
            contact.setContactListName("N" + mobile);
            db.updateContactListByMobile(mobile, contact);
        }
        // The socket job reads my mobile and id from these preferences, so both are stored before
        // onStartJob runs.
        Constants.storeSharedPreference(app, "mobile_number", base + "1");
        Constants.storeSharedPreference(app, "login_user_id", myId);
        // onStartJob with null parameters connects App.mSocket as me; the await below blocks until
        // it is set and connected.
        Robolectric.buildService(ServiceForOreo.class).create().get().onStartJob(null);
        OneToOneMessageTest.await(() -> App.mSocket != null && App.mSocket.connected());
        // The second contact's own socket, identified by its mobile in the query, is the one the
        // app's invitation should reach through the server.
        member = IO.socket(StandInServer.start() + "?mobile=" + base + "2");
        // The handler is registered before connect, so a payload that arrives right after
        // connecting is still queued.
        member.on("getGroupRefresh", args -> invited.add((JSONObject) args[0]));
        member.connect();
        OneToOneMessageTest.await(member::connected);
    }

    /**
     * Robolectric lays out nothing by itself, so the list is measured and laid out at 1000x1000
     * pixels to create row views before the first two rows are clicked.
     */
    private static void pickBoth(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
    }

    /** Taps the picture view and answers the gallery pick with a new file of these bytes. */
    static void pick(Activity activity, int view, String bytes) throws Exception {
        // The picked file holds the given text's bytes, so a later served call can compare the
        // uploaded content with the same string.
        File file = File.createTempFile("pick", ".png");
        Files.write(file.toPath(), bytes.getBytes());
        activity.findViewById(view).performClick();
        // The click must have started an activity for result, and its intent must be ACTION_PICK.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult answers with the request code of that started intent, so the activity
        // handles the file Uri as its own gallery pick.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** What the stand-in serves under a stored picture name. */
    static String served(String type, String name) throws Exception {
        // type and the stored name form the query, e.g. type=images&f=<groupIcon>; the body is
        // read as a string to compare with the text pick wrote.
        Request request = new Request.Builder().url(StandInServer.start() + "api/img/view?type=" + type + "&f=" + name).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** The invitation the picked member got, checked against what the server holds. */
    private JSONObject invitation(String kind, String name, String base) throws Exception {
        // Takes the next payload that the member socket's getGroupRefresh handler queued.
        JSONObject got = OneToOneMessageTest.next(invited);
        assertEquals("createGroup", got.getString("flag"));
        assertEquals(name, got.getString("groupName"));
        // invitedUsers lists the picked mobiles joined by a comma in pick order, e.g.
        // 9020000002,9020000003 for base 902000000.
        assertEquals(base + "2," + base + "3", got.getString("invitedUsers"));
        // kind is group or channel, giving e.g. api/group?groupid=<id>; the response is an array
        // whose first element is the stored record.
        Request request = new Request.Builder().url(StandInServer.start() + "api/" + kind + "?" + kind + "id=" + got.getString("groupId")).build();
        JSONObject held = new JSONArray(new OkHttpClient().newCall(request).execute().body().string()).getJSONObject(0);
        assertEquals(name, held.getString(kind + "name"));
        JSONArray users = held.getJSONArray("users");
        assertEquals(3, users.length());
        // The creator comes first among the three users and has usertype admin.
        assertEquals(myId, users.getJSONObject(0).getJSONObject("user").getString("_id"));
        assertEquals("admin", users.getJSONObject(0).getString("usertype"));
        return held;
    }

    @Test
    public void namedGroupOfTwoPickedContactsWithAPickedIcon() throws Exception {
        users("902000000");
        // The member picker is built directly; its list shows the two contacts users stored.
        SelectGroupMemberActivitiy select = Robolectric.buildActivity(SelectGroupMemberActivitiy.class).setup().get();
        pickBoth((RecyclerView) select.findViewById(R.id.contact_list_recyclerview));
        // The picked members' rows log their pictures' address, without the key.
        View picked = select.findViewById(R.id.selected_group_recyclerview);
        // The selected-members list is laid out at 1000x200 so its rows bind, and binding writes
        // the imageurl log lines checked next.
        picked.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        picked.layout(0, 0, 1000, 200);
        assertFalse(ShadowLog.getLogsForTag("imageurl").isEmpty());
        for (ShadowLog.LogItem row : ShadowLog.getLogsForTag("imageurl")) {
            assertFalse(row.msg, row.msg.contains("bolokey"));
        }
        // create_group starts the next screen; the intent it started, extras included, is used to
        // build that activity.
        select.findViewById(R.id.create_group).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        CreateGroupWithProfilePhotoActivity create = Robolectric.buildActivity(CreateGroupWithProfilePhotoActivity.class, next).setup().get();
        // A click with an empty name must set the Enter Name error and leave the screen open.
        create.findViewById(R.id.btn_create_group).performClick();
        assertEquals("Enter Name", String.valueOf(((EditText) create.findViewById(R.id.edt_group_name)).getError()));
        assertFalse(create.isFinishing());
        // The icon is picked before the name is filled, and awaitPicture waits until group_icon
        // shows it.
        pick(create, R.id.group_icon, "icon of Friends");
        ChatScreenTest.awaitPicture(() -> create.findViewById(R.id.group_icon));
        ((EditText) create.findViewById(R.id.edt_group_name)).setText("Friends");
        create.findViewById(R.id.btn_create_group).performClick();

        JSONObject held = invitation("group", "Friends", "902000000");
        // The server serves the picked bytes under the record's groupIcon name, so the icon was
        // uploaded with the group.
        assertEquals("icon of Friends", served("images", held.getString("groupIcon")));
        // Exactly one local group row exists for me, carrying the server's _id and icon name.
        assertEquals(1, db.getGroupOfflineList(myId).size());
        assertEquals(held.getString("_id"), db.getGroupOfflineList(myId).get(0).get_id());
        assertEquals(held.getString("groupIcon"), db.getGroupOfflineList(myId).get(0).getGroupIcon());
    }

    @Test
    public void channelOfTwoPickedContacts() throws Exception {
        users("903000000");
        // The channel screen holds the name, the description and the contact list itself, so no
        // separate picker screen is used.
        NewBroadCastActivity create = Robolectric.buildActivity(NewBroadCastActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.edt_channel_name)).setText("News");
        ((EditText) create.findViewById(R.id.edt_channel_desc)).setText("Daily news");
        pickBoth((RecyclerView) create.findViewById(R.id.contact_list_recyclerview));
        create.findViewById(R.id.create_channel).performClick();

        JSONObject held = invitation("channel", "News", "903000000");
        assertEquals("Daily news", held.getString("channeldesc"));
        // The owner is the creator, whose id is myId.
        assertEquals(myId, held.getString("ownerid"));
        // The first local channel row carries the server's _id.
        assertEquals(held.getString("_id"), db.getChannelOfflineList(myId).get(0).get_id());
    }
}
