/*
 * Drives the group and channel screens under Robolectric against the StandInServer over HTTP and
 * Socket.IO. Each test registers me and some contacts with users(), which starts the
 * ServiceForOreo job so App.mSocket connects. It then creates groups or channels by HTTP and taps
 * through info, edit, add-member, home-tab and chat screens. Checks cover the server's member
 * lists, the static lists in App and the adapters, the local database, toasts and notifications.
 * Raw sockets opened by socket() play other devices or members. reset() clears the static state
 * before each test, and close() disconnects every socket after it.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.fragments.SecondFragment;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.groupChat.AddParticipentToGroup;
import com.evvevex.bolobolo.activity.groupChat.GroupDetailsActivity;
import com.evvevex.bolobolo.activity.groupChat.GroupEdit;
import com.evvevex.bolobolo.activity.groupChat.SelectGroupMemberActivitiy;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.AddParticipantChannelAdapter;
import com.evvevex.bolobolo.adapter.AddParticipantsAdapter;
import com.evvevex.bolobolo.adapter.ChannelListAdapter;
import com.evvevex.bolobolo.adapter.GroupListAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.SocketConnectionService;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.createchannel.AddParticipateToChannel;
import com.evvevex.bolobolo.createchannel.ChannelEdit;
import com.evvevex.bolobolo.createchannel.ChannnelDetailActivity;
import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.utils.Constants;

import com.squareup.picasso.PicassoProvider;

import io.socket.client.IO;
import io.socket.client.Socket;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Groups and channels as their admin (mobile <base>0) uses them: the home tabs' lists, searches
 * and rows, the info screens, editing, exiting, deleting, adding, removing and promoting members,
 * messaging a member (as a plain member), and the membership notices, member refresh and group
 * messages of the socket job. Other users are registered on the stand-in server and stored
 * as Live contacts; a raw socket plays another device or member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsAndChannelsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(app);
    /**
     * Raw sockets of the running test, in order of opening; tests read index 0 as C1's socket, and
     * close() disconnects each.
     */
    private final List<Socket> sockets = new ArrayList<>();
    /**
     * My server id, set by users(); create(), groupInfo() and channelInfo() read it, so users()
     * must run first in every test.
     */
    private String myId;

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class; the result of each later start() call is used as the base URL
        // of requests and sockets.
        StandInServer.start();
    }

    @Before
    public void reset() {
        // Robolectric starts no content provider, and the screens load pictures with Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // These statics outlive a test; left as they are, the next test would start with the last
        // test's socket, members and messages.
        App.mSocket = null;
        App.groupMemberList_arraylist.clear();
        App.channelMemberList_arraylist.clear();
        ServiceForOreo.seprated_chatMessages_groups.clear();
        // Reset to the string "false" before each test, along with the other statics.
        TabWhatsupActivity.getDataFromShareIntentType = "false";
    }

    @After
    public void close() {
        for (Socket socket : sockets) {
            // off() drops the listeners first, so an event arriving late adds nothing to a
            // finished test's queue.
            socket.off();
            socket.disconnect();
        }
        if (App.mSocket != null) {
            // Nulled after disconnecting, so the next users() waits on the socket its own job run
            // sets.
            App.mSocket.disconnect();
            App.mSocket = null;
        }
    }

    /** Registers me (<base>0) and <base>1..<base>n as my Live contacts, runs the socket job; returns their ids. */
    private String[] users(String base, int contacts) throws Exception {
        // My mobile is base plus "0"; e.g. base "904000000" gives "9040000000", and contact 1 is
        // "9040000001".
        myId = RestoreChatHistoryTest.register(base + "0", "Me");
        Constants.storeSharedPreference(app, "mobile_number", base + "0");
        Constants.storeSharedPreference(app, "login_user_id", myId);
        // Sized contacts + 1 so ids[i] belongs to mobile base + i; ids[0] stays null because my id
        // is kept in myId.
        String[] ids = new String[contacts + 1];
        for (int i = 1; i <= contacts; i++) {
            ContactPojo contact = new ContactPojo();
            contact.setMobileNo(base + i);
            // The contact is inserted by mobile first and only then updated with its server id and
            // name, because the update is keyed on that mobile.
            db.insertPhoneContact(contact);
            contact.setId(ids[i] = RestoreChatHistoryTest.register(base + i, "C" + i));
            contact.setContactListName("C" + i);
            db.updateContactListByMobile(base + i, contact);
        }
        // The job is started by calling onStartJob directly with no parameters; the wait then
        // ensures App.mSocket has connected before any test sends or expects events.
        Robolectric.buildService(ServiceForOreo.class).create().get().onStartJob(null);
        OneToOneMessageTest.await(() -> App.mSocket != null && App.mSocket.connected());
        return ids;
    }

    /**
     * Same parsing as in the edit test: the first object of an array body, or the body as one
     * object.
     */
    private static JSONObject call(Request.Builder request) throws Exception {
        String body = new OkHttpClient().newCall(request.build()).execute().body().string();
        return body.startsWith("[") ? new JSONArray(body).getJSONObject(0) : new JSONObject(body);
    }

    /** Creates a group or channel of mine on the server; returns its id. */
    private String create(String kind, String name, String icon, String users) throws Exception {
        // Field names are built from kind, e.g. "groupname" or "channelname". The users value is
        // comma-separated "id|role" pairs, such as myId + "|admin," + ids[1] + "|user". The owner
        // is always me.
        FormBody.Builder form = new FormBody.Builder().add(kind + "name", name).add("icon", icon).add("users", users)
                .add("ownerid", myId).add("action", "create");
        // Posts to "api/group" or "api/channel" and returns the new record's "_id".
        return call(new Request.Builder().url(StandInServer.start() + "api/" + kind).post(form.build())).getString("_id");
    }

    /** The server's member ids of a group or channel, in order. */
    private static String members(String kind, String id) throws Exception {
        // The query key is also built from kind, e.g. "api/channel?channelid=" + id.
        JSONArray users = call(new Request.Builder().url(StandInServer.start() + "api/" + kind + "?" + kind + "id=" + id)).getJSONArray("users");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < users.length(); i++)
            ids.append(i == 0 ? "" : ",").append(users.getJSONObject(i).getJSONObject("user").getString("_id"));
        return ids.toString();
    }

    /** A raw socket of this mobile that queues the events it gets. */
    private BlockingQueue<JSONObject> socket(String mobile, String event) throws Exception {
        // Unbounded, so the socket thread's listener never blocks; tests take events with
        // OneToOneMessageTest.next.
        BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
        // The mobile in the query string tells the server which user this socket is.
        Socket socket = IO.socket(StandInServer.start() + "?mobile=" + mobile);
        socket.on(event, args -> got.add((JSONObject) args[0]));
        // Added to the list before the wait, so close() disconnects it even if the connection
        // never comes up.
        sockets.add(socket.connect());
        OneToOneMessageTest.await(socket::connected);
        return got;
    }

    /** The info screen as the chat screen's toolbar opens it. */
    private ActivityController<GroupDetailsActivity> groupInfo(String id, String name, String icon) {
        // The extras the chat toolbar passes; setup() then runs the screen up to resumed.
        Intent intent = new Intent(app, GroupDetailsActivity.class).putExtra("selected_group_id", id).putExtra("userName", name)
                .putExtra("profile_photo_name", icon).putExtra("login_user_id", myId);
        return Robolectric.buildActivity(GroupDetailsActivity.class, intent).setup();
    }

    private ActivityController<ChannnelDetailActivity> channelInfo(String id, String name, String icon) {
        Intent intent = new Intent(app, ChannnelDetailActivity.class).putExtra("selected_channel_id", id).putExtra("userName", name)
                .putExtra("profile_photo_name", icon).putExtra("selected_channel_admin", myId).putExtra("login_user_id", myId);
        return Robolectric.buildActivity(ChannnelDetailActivity.class, intent).setup();
    }

    private static RecyclerView laidOut(RecyclerView list, int height) {
        // Idling the main looper first runs any posted adapter updates. The fixed 480-pixel width
        // and the given height then decide how many rows become children: 200 shows a few rows for
        // scrolling, 2000 shows all of them.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
        return list;
    }

    private static String title(android.app.Activity screen) {
        // String.valueOf turns a missing title into "null" rather than throwing.
        return String.valueOf(((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * Renames (and describes a channel) through the edit screen the info screen starts, then comes
     * back to the info screen.
     */
    private void rename(ActivityController<?> info, int editButton, Class<? extends android.app.Activity> edit, int nameField) throws Exception {
        // The edit button starts the editor; getNextStartedActivity consumes that intent, and the
        // editor is built from it.
        info.get().findViewById(editButton).performClick();
        android.app.Activity editor = Robolectric.buildActivity(edit, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(nameField)).setText("New");
        // Only the channel editor has a description field; it gets "About", which the channel test
        // reads back.
        if (editor instanceof ChannelEdit)
            ((EditText) editor.findViewById(R.id.edt_channel_desc)).setText("About");
        editor.findViewById(R.id.btn_save).performClick();
        // Waits until the editor finishes, so the save has ended before the info screen is
        // checked.
        OneToOneMessageTest.await(editor::isFinishing);
        // Takes the info screen through the lifecycle a return from the editor would cause, so it
        // can show the new name.
        info.pause().stop().restart().start().resume();
    }

    /** Taps Exit and Yes; returns the notice my other device got. */
    private JSONObject exit(ActivityController<?> info, BlockingQueue<JSONObject> myOtherDevice) throws Exception {
        info.get().findViewById(R.id.exit).performClick();
        // The exit confirmation dialog must be the latest one shown for yes() to tap it.
        yes();
        return OneToOneMessageTest.next(myOtherDevice);
    }

    /** The picture URL the full-screen viewer gets from a tap on the info screen's icon. */
    private String iconShown(ActivityController<?> info, int icon) {
        info.get().findViewById(icon).performClick();
        // Consumes the viewer's started intent and returns the URL extra it carries.
        return shadowOf(app).getNextStartedActivity().getStringExtra("chatUserProfile");
    }

    /** Taps Yes in the dialog the screen shows. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A home tab's list, once it shows this many rows. */
    private RecyclerView tabList(ActivityController<TabWhatsupActivity> tabs, int page, int listId, int rows) throws Exception {
        // viewPager is a static field of the tab screen. The page is set first, then the wait
        // polls until that tab's list exists, has an adapter and holds exactly the given number of
        // rows.
        TabWhatsupActivity.viewPager.setCurrentItem(page);
        OneToOneMessageTest.await(() -> {
            RecyclerView list = tabs.get().findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows;
        });
        // The list is fetched again after the wait, because the earlier lookup may have returned
        // null before the tab was built.
        return laidOut(tabs.get().findViewById(listId), 1000);
    }

    /** The home tab's only row, tapped, opens the chat; a tap on its toolbar opens the info screen. */
    private <T extends android.app.Activity> T infoFromTab(ActivityController<TabWhatsupActivity> tabs, int page, int listId,
            Class<T> info) throws Exception {
        // With exactly one row, child 0 is it. Each tap starts an activity whose intent is
        // consumed here: first the chat, then the info screen.
        tabList(tabs, page, listId, 1).getChildAt(0).performClick();
        MainActivity chat = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.toolbar).performClick();
        return Robolectric.buildActivity(info, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** A tap on a member list's row and then on the dialog's button. */
    private static void memberDialog(android.app.Activity info, int list, int row, int button) {
        // Row indexes follow the server's member order, laid out at 2000 pixels so all rows exist;
        // the button is looked up in the dialog the row tap opened.
        laidOut(info.findViewById(list), 2000).getChildAt(row).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** What the stand-in answers to a GET of this path. */
    private static String get(String path) throws Exception {
        // Returns the body unparsed, so an empty array reads as "[]".
        return new OkHttpClient().newCall(new Request.Builder().url(StandInServer.start() + path).build()).execute().body().string();
    }

    @Test
    public void groupInfoShowsItsOwnEditAndExitTellsMyOtherDevice() throws Exception {
        // One contact, C1, with mobile "9040000001".
        String[] ids = users("904000000", 1);
        String group = create("group", "Old", "g1.png", myId + "|admin," + ids[1] + "|user");
        // A second group with the same members is kept for the offline part of the test.
        String other = create("group", "Two", "g2.png", myId + "|admin," + ids[1] + "|user");
        // My other device is a raw socket under my own mobile, "9040000000", listening for
        // membership notices.
        BlockingQueue<JSONObject> myOtherDevice = socket("9040000000", "getGroupRefresh");
        ActivityController<GroupDetailsActivity> info = groupInfo(group, "Old", "g1.png");
        // Two members are expected: me and C1.
        OneToOneMessageTest.await(() -> App.groupMemberList_arraylist.size() == 2);

        rename(info, R.id.edit_group_name, GroupEdit.class, R.id.edt_group_name);
        assertEquals("New", title(info.get()));
        JSONObject notice = exit(info, myOtherDevice);
        // Flag and group id are joined, so one assertion checks both fields of the notice.
        assertEquals("removeFromGroup " + group, notice.getString("flag") + " " + notice.getString("groupId"));
        // After my exit, C1 is the server's only member.
        assertEquals(ids[1], members("group", group));
        // The rename from the edit screen is stored on the server.
        assertEquals("New", call(new Request.Builder().url(StandInServer.start() + "api/group?groupid=" + group)).getString("groupname"));

        // Opened offline, Two's members never load: Exit asks for the network and leaves Two as it is.
        OneToOneMessageTest.await(() -> App.groupMemberList_arraylist.size() == 1);
        // The current network info is kept so exitUnloaded can restore it; a null active network
        // makes the app see no connection.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<GroupDetailsActivity> second = groupInfo(other, "Two", "g2.png");
        assertEquals("Two", title(second.get()));
        // The URL is the server base, the image path with the icon name, and App.bolokey appended.
        assertEquals(StandInServer.start() + "api/img/view?type=images&f=g2.png&bolokey=" + App.bolokey,
                iconShown(second, R.id.toolbar_group_image));
        exitUnloaded(second, online);
        // Both members remain, because the exit never reached the server.
        assertEquals(myId + "," + ids[1], members("group", other));
    }

    /** Exit and Yes on an info screen whose members have not loaded; then the network comes back. */
    private void exitUnloaded(ActivityController<?> info, NetworkInfo online) {
        info.get().findViewById(R.id.exit).performClick();
        yes();
        // Idling lets the posted toast show, so the latest toast is the one this exit raised.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Internet Connection Required", ShadowToast.getTextOfLatestToast());
        // The saved network is restored, so steps after this run online again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(online);
    }

    @Test
    public void channelInfoShowsItsOwnEditAndExitLeavesTheChannel() throws Exception {
        // Same steps as the group test, using channel ids, the channel editor and mobile
        // "9041000000" for my other device.
        String[] ids = users("904100000", 1);
        String channel = create("channel", "Old", "c1.png", myId + "|admin," + ids[1] + "|user");
        String other = create("channel", "Two", "c2.png", myId + "|admin," + ids[1] + "|user");
        BlockingQueue<JSONObject> myOtherDevice = socket("9041000000", "getGroupRefresh");
        ActivityController<ChannnelDetailActivity> info = channelInfo(channel, "Old", "c1.png");
        OneToOneMessageTest.await(() -> App.channelMemberList_arraylist.size() == 2);

        rename(info, R.id.edit_channel_name, ChannelEdit.class, R.id.edt_channel_name);
        assertEquals("New", title(info.get()));
        JSONObject notice = exit(info, myOtherDevice);
        assertEquals("removeFromGroup " + channel, notice.getString("flag") + " " + notice.getString("groupId"));
        assertEquals(ids[1], members("channel", channel));
        JSONObject held = call(new Request.Builder().url(StandInServer.start() + "api/channel?channelid=" + channel));
        // The channel editor saved both fields: "New" as the name and "About" as the description.
        assertEquals("New About", held.getString("channelname") + " " + held.getString("channeldesc"));
        // The local channel table follows the rename too.
        assertEquals("New", db.getChannelOfflineList(myId).get(0).getChannelname());

        OneToOneMessageTest.await(() -> App.channelMemberList_arraylist.size() == 1);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<ChannnelDetailActivity> second = channelInfo(other, "Two", "c2.png");
        assertEquals("Two", title(second.get()));
        assertEquals(StandInServer.start() + "api/img/view?type=images&f=c2.png&bolokey=" + App.bolokey,
                iconShown(second, R.id.toolbar_channel_image));
        exitUnloaded(second, online);
        // The second channel keeps both members, because its exit was tried offline.
        assertEquals(myId + "," + ids[1], members("channel", other));
    }

    /**
     * Scrolls the candidates to the end, so rows reuse the views of rows scrolled away, and taps
     * each row on screen: every one of them is picked; a second tap on the first leaves it out.
     */
    private void pickAllAfterScrolling(RecyclerView list, List<ContactPojo> picked) {
        // At 200 pixels only a few rows fit, so scrolling moves rows off screen.
        laidOut(list, 200);
        // Ten scrolls of 64 pixels each move down 640 pixels, so rows further down are bound into
        // views taken from rows scrolled away.
        for (int i = 0; i < 10; i++) {
            list.scrollBy(0, 64);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.text1);
            // Every row on screen must not have the grey name colour before it is tapped.
            assertNotEquals(name.getText() + " is grey", app.getResources().getColor(R.color.gray), name.getCurrentTextColor());
            list.getChildAt(i).performClick();
        }
        // Each tap picked one contact, so the shared picked list is as long as the number of rows
        // on screen.
        assertEquals(list.getChildCount(), picked.size());
        // A second tap hides a row's tick; bound again to a picked contact, as a recycled row is, it shows it.
        RecyclerView.ViewHolder row = list.getChildViewHolder(list.getChildAt(0));
        row.itemView.performClick();
        ((RecyclerView.Adapter) list.getAdapter()).onBindViewHolder(row, list.getChildAdapterPosition(list.getChildAt(1)));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.selected_image).getVisibility());
    }

    /** A tap on the row of this mobile. */
    private static void tap(RecyclerView list, String mobile) {
        // Only rows on screen can match; a mobile whose row is absent is simply not tapped.
        laidOut(list, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (mobile.equals(((TextView) list.getChildAt(i).findViewById(R.id.user_mobile_no)).getText().toString()))
                list.getChildAt(i).performClick();
        }
    }

    /**
     * A member refresh of another group or channel of mine (this mobile sends it) fills the
     * shared member list with its one member, me; then the info screen's add is tapped.
     */
    private android.app.Activity addAfterAnotherRefresh(ActivityController<?> info, String kind, String mobile,
            Class<? extends android.app.Activity> add) throws Exception {
        // A group or channel with me as its only member.
        String another = create(kind, "Another", "a.png", myId + "|admin");
        // The socket listens for an event name nothing sends; it is opened only to emit from this
        // mobile.
        socket(mobile, "none");
        // The event name follows kind. Both name keys are set, so one payload serves a group or a
        // channel.
        sockets.get(sockets.size() - 1).emit(kind.equals("group") ? "refreshGroupMembers" : "refreshChannelMembers",
                new JSONObject().put("touser", another).put("groupName", "Another").put("channelName", "Another"));
        // The shared member list now holds Another's single member, me, not the info screen's
        // members.
        OneToOneMessageTest.await(() -> (kind.equals("group") ? App.groupMemberList_arraylist : App.channelMemberList_arraylist).size() == 1);
        info.get().findViewById(R.id.add_participants_layout).performClick();
        return Robolectric.buildActivity(add, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void addedGroupMembersAreLeftOutNextTimeAndRecycledRowsCanBePicked() throws Exception {
        // Eight contacts make the candidate list long enough to scroll.
        String[] ids = users("904200000", 8);
        // C1 is a member from the start, so it is not a candidate.
        String group = create("group", "Team", "t.png", myId + "|admin," + ids[1] + "|user");
        ActivityController<GroupDetailsActivity> info = groupInfo(group, "Team", "t.png");
        OneToOneMessageTest.await(() -> App.groupMemberList_arraylist.size() == 2);

        info.get().findViewById(R.id.add_participants_layout).performClick();
        AddParticipentToGroup add = Robolectric.buildActivity(AddParticipentToGroup.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The picked list is a static field of AddParticipantsAdapter, so the test reads it
        // directly.
        pickAllAfterScrolling(add.findViewById(R.id.add_participants), AddParticipantsAdapter.updateMember);
        // Counted after the second tap has left the first row out.
        int added = AddParticipantsAdapter.updateMember.size();
        add.findViewById(R.id.add_participants_button1).performClick();
        // Waits both for the add screen to finish and for the shared list to grow from 2 by the
        // number added.
        OneToOneMessageTest.await(() -> add.isFinishing() && App.groupMemberList_arraylist.size() == 2 + added);

        // After another group's member refresh, the next add screen still leaves out Team's members.
        android.app.Activity again = addAfterAnotherRefresh(info, "group", "9042000001", AddParticipentToGroup.class);
        // Neither C8, added above, nor C1, a member from the start, may end up picked: either
        // tap() finds no row for them or a tap picks nothing.
        tap(again.findViewById(R.id.add_participants), "9042000008");
        tap(again.findViewById(R.id.add_participants), "9042000001");
        // An empty picked list means the taps picked nothing, even after another group's refresh
        // replaced the shared list.
        assertEquals(0, AddParticipantsAdapter.updateMember.size());
    }

    @Test
    public void addedChannelMembersStayWhenAnotherIsRemoved() throws Exception {
        String[] ids = users("904300000", 8);
        // Another channel of mine, so the tests below must tell the two channels apart.
        create("channel", "Decoy", "d.png", myId + "|admin");
        // Three members: me as admin, then C1 and C2 as users.
        String channel = create("channel", "News", "n.png", myId + "|admin," + ids[1] + "|user," + ids[2] + "|user");
        ActivityController<ChannnelDetailActivity> info = channelInfo(channel, "News", "n.png");
        OneToOneMessageTest.await(() -> App.channelMemberList_arraylist.size() == 3);

        info.get().findViewById(R.id.add_participants_layout).performClick();
        AddParticipateToChannel add = Robolectric.buildActivity(AddParticipateToChannel.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The channel adapter's static picked list is checked in the same way as the group
        // adapter's.
        pickAllAfterScrolling(add.findViewById(R.id.add_participants), AddParticipantChannelAdapter.updatechannelMember);
        int added = AddParticipantChannelAdapter.updatechannelMember.size();
        add.findViewById(R.id.add_participants_button).performClick();
        // Waits for the add screen to finish and for the shared list to grow from 3 by the number
        // added.
        OneToOneMessageTest.await(() -> add.isFinishing() && App.channelMemberList_arraylist.size() == 3 + added);

        info.get().findViewById(R.id.add_participants_layout).performClick();
        AddParticipateToChannel again = Robolectric.buildActivity(AddParticipateToChannel.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // C8 was added above, so tapping its mobile must pick nothing.
        tap(again.findViewById(R.id.add_participants), "9043000008");
        assertEquals(0, AddParticipantChannelAdapter.updatechannelMember.size());

        // Remove C1 from the member list: the members added above stay.
        String before = members("channel", channel);
        // Row 0 is me and row 1 is C1, so C1 is the member removed.
        memberDialog(info.get(), R.id.channel_memeber_recycler_view, 1, R.id.remove_contact);
        // Removes C1's id with its leading comma, e.g. "me,c1,c2,x" gives "me,c2,x"; the members
        // added above stay in the expected list.
        String expected = before.replace("," + ids[1], "");
        // Waits until the list has lost exactly C1 and me, mobile "9043000000", is still first.
        OneToOneMessageTest.await(() -> App.channelMemberList_arraylist.size() == 2 + added
                && App.channelMemberList_arraylist.get(0).getChannelMemberMobile().equals("9043000000"));
        assertEquals(expected, members("channel", channel));
        // C2 moves up to the second place once C1 is gone.
        assertEquals(ids[2], App.channelMemberList_arraylist.get(1).get_id());

        // Same refresh check as the group test: C2 is already a member and must not be picked.
        android.app.Activity third = addAfterAnotherRefresh(info, "channel", "9043000001", AddParticipateToChannel.class);
        tap(third.findViewById(R.id.add_participants), "9043000002");
        assertEquals(0, AddParticipantChannelAdapter.updatechannelMember.size());
    }

    @Test
    public void groupAndChannelDeletedFromTheirInfoScreensAreGoneOnTheServerAndHere() throws Exception {
        users("904700000", 0);
        String group = create("group", "Team", "t.png", myId + "|admin");
        String channel = create("channel", "News", "n.png", myId + "|admin");
        ActivityController<TabWhatsupActivity> tabs = Robolectric.buildActivity(TabWhatsupActivity.class).setup();
        // Page 1 is the groups tab and page 2 the channels tab, each holding exactly one row here.
        infoFromTab(tabs, 1, R.id.groupList, GroupDetailsActivity.class).findViewById(R.id.deletegroup).performClick();
        yes();
        infoFromTab(tabs, 2, R.id.channel_list, ChannnelDetailActivity.class).findViewById(R.id.deletechannel).performClick();
        yes();
        // Waits until both local tables have lost their rows.
        OneToOneMessageTest.await(() -> db.getGroupOfflineList(myId).isEmpty() && db.getChannelOfflineList(myId).isEmpty());
        // Both GETs return an empty array, so the joined bodies read "[] []".
        assertEquals("[] []", get("api/group?groupid=" + group) + " " + get("api/channel?channelid=" + channel));
    }

    @Test
    public void aGroupMemberIsMadeAdminAndAnotherRemoved() throws Exception {
        // Two contacts: C1 becomes admin and C2 is removed.
        String[] ids = users("904800000", 2);
        String group = create("group", "Team", "t.png", myId + "|admin," + ids[1] + "|user," + ids[2] + "|user");
        // C2's own socket, on mobile "9048000002", must get the removal notice.
        BlockingQueue<JSONObject> removed = socket("9048000002", "getGroupRefresh");
        ActivityController<GroupDetailsActivity> info = groupInfo(group, "Team", "t.png");
        // Three members are expected: me, C1 and C2.
        OneToOneMessageTest.await(() -> App.groupMemberList_arraylist.size() == 3);

        // Row 1 is C1; the dialog's make-admin button promotes it.
        memberDialog(info.get(), R.id.group_memeber_recycler_view, 1, R.id.make_group_admin);
        OneToOneMessageTest.await(() -> App.groupMemberList_arraylist.get(1).getIsAdmin().equals("admin"));
        // The list is laid out again so row 1 shows C1's new state.
        View row = laidOut(info.get().findViewById(R.id.group_memeber_recycler_view), 2000).getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.groupAdminName).getVisibility());
        JSONArray users = call(new Request.Builder().url(StandInServer.start() + "api/group?groupid=" + group)).getJSONArray("users");
        // The server's users at index 1 and 2 are C1 and C2, joined as "admin user".
        assertEquals("admin user", users.getJSONObject(1).getString("usertype") + " " + users.getJSONObject(2).getString("usertype"));

        // Row 2 is C2; the dialog's remove button takes it out.
        memberDialog(info.get(), R.id.group_memeber_recycler_view, 2, R.id.remove_contact);
        JSONObject notice = OneToOneMessageTest.next(removed);
        assertEquals("removeFromGroup " + group, notice.getString("flag") + " " + notice.getString("groupId"));
        OneToOneMessageTest.await(() -> App.groupMemberList_arraylist.size() == 2);
        // Me and C1 remain on the server, in that order.
        assertEquals(myId + "," + ids[1], members("group", group));
    }

    /** I am a plain member here: the member dialog offers no delete. */
    @Test
    public void messageAMemberOpensTheChatWithThatMember() throws Exception {
        String[] ids = users("904900000", 1);
        String members = ids[1] + "|admin," + myId + "|user";
        ActivityController<GroupDetailsActivity> group = groupInfo(create("group", "Team", "t.png", members), "Team", "t.png");
        OneToOneMessageTest.await(() -> App.groupMemberList_arraylist.size() == 2);
        // Row 0 is C1, the first user listed on the server.
        memberDialog(group.get(), R.id.group_memeber_recycler_view, 0, R.id.message_contact);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.deletegroup).getVisibility());
        ActivityController<ChannnelDetailActivity> channel = channelInfo(create("channel", "News", "n.png", members), "News", "n.png");
        OneToOneMessageTest.await(() -> App.channelMemberList_arraylist.size() == 2);
        memberDialog(channel.get(), R.id.channel_memeber_recycler_view, 0, R.id.message_contact);
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.deletegroup).getVisibility());
        // Two chat intents were started, one from each dialog, and the loop consumes them in
        // order; each must name C1 by label, mobile and server id.
        for (int i = 0; i < 2; i++) {
            Intent chat = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("C1|UserProfileDetails|9049000001|" + ids[1], chat.getStringExtra("userName") + "|"
                    + chat.getStringExtra("profilePageStatus") + "|" + chat.getStringExtra("selected_user_id") + "|"
                    + chat.getStringExtra("toUserServerId"));
        }
    }

    /** C1's socket (the first raw one) sends a membership notice for me, or a text to me or to a group. */
    private void fromC1(String event, String to, JSONObject what) throws Exception {
        // Sent on sockets.get(0), so C1's raw socket must be the first one the test opens. Every
        // field any of these events reads is set, and what is passed in adds or overrides the
        // event-specific keys.
        sockets.get(0).emit(event, what.put("fromlabel", "C1").put("fromuser", "9050000001").put("touser", to).put("message", "hi")
                .put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:00 AM").put("toUserName", "G")
                .put("groupName", "Team").put("invitedUsers", "9050000000"));
    }

    /**
     * The notice of a group that does not list me on the server: the socket job joins its room,
     * so a message to the group reaches me, and shows the notice; a removal leaves the room. The
     * app answers C1's one-to-one message after it has sent its join or leave.
     */
    @Test
    public void aGroupNoticeJoinsItsRoomAndARemovalLeavesIt() throws Exception {
        String[] ids = users("905000000", 1);
        // C1 is the only member, so the server does not list me.
        String group = create("group", "Team", "t.png", ids[1] + "|admin");
        // C1's socket queues what the server delivers back to it; each next() below waits for one
        // such event.
        BlockingQueue<JSONObject> delivered = socket("9050000001", "updateUIOnRecieve");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        fromC1("setGroupRefresh", "", new JSONObject().put("flag", "createGroup").put("groupId", group));
        // The one-to-one message is sent after the notice, so its answer arriving means the notice
        // has been handled.
        fromC1("sendMessage", "9050000000", new JSONObject().put("isGroup", "0"));
        OneToOneMessageTest.next(delivered);
        // The invitation names the group from the notice's groupName field.
        assertEquals("you are invited to join Team",
                String.valueOf(shadowOf(notifications).getNotification(11).extras.getCharSequence(Notification.EXTRA_TEXT)));
        fromC1("sendGroupMessage", group, new JSONObject().put("isGroup", "1"));
        OneToOneMessageTest.next(delivered);
        // One row stored under the group id with isGroup "1" shows the group message reached me.
        assertEquals(1, db.getConverstionFromToID(group, group, "1").size());

        fromC1("setGroupRefresh", "", new JSONObject().put("flag", "removeFromGroup").put("groupId", group));
        fromC1("sendMessage", "9050000000", new JSONObject().put("isGroup", "0"));
        OneToOneMessageTest.next(delivered);
        // This group message follows the removal, and the one-to-one message after it shows the
        // app has caught up.
        fromC1("sendGroupMessage", group, new JSONObject().put("isGroup", "1"));
        fromC1("sendMessage", "9050000000", new JSONObject().put("isGroup", "0"));
        OneToOneMessageTest.next(delivered);
        // Still one row: the message sent after leaving is not stored.
        assertEquals(1, db.getConverstionFromToID(group, group, "1").size());
    }

    @Test
    public void memberRefreshFetchesThatGroupAndThatChannel() throws Exception {
        String[] ids = users("904400000", 2);
        create("group", "Decoy", "d.png", myId + "|admin");
        create("channel", "Decoy", "d.png", myId + "|admin");
        String group = create("group", "Team", "t.png", ids[1] + "|admin," + myId + "|user," + ids[2] + "|user");
        String channel = create("channel", "News", "n.png", ids[1] + "|admin," + myId + "|user");
        socket("9044000001", "none");
        // C1's socket, opened just above, is the first raw one.
        Socket admin = sockets.get(0);

        admin.emit("refreshGroupMembers", new JSONObject().put("touser", group).put("groupName", "Team"));
        // Three members with C2 last shows Team's members were fetched, not the one-member group.
        OneToOneMessageTest.await(() -> App.groupMemberList_arraylist.size() == 3
                && App.groupMemberList_arraylist.get(2).get_id().equals(ids[2]));
        admin.emit("refreshChannelMembers", new JSONObject().put("touser", channel).put("channelName", "News"));
        // Two members with C1 first shows News's members were fetched.
        OneToOneMessageTest.await(() -> App.channelMemberList_arraylist.size() == 2
                && App.channelMemberList_arraylist.get(0).get_id().equals(ids[1]));
    }

    @Test
    public void aMessageToAnotherGroupOrChannelLeavesTheOpenOnesListAlone() throws Exception {
        String[] ids = users("904500000", 1);
        BlockingQueue<JSONObject> delivered = socket("9045000001", "updateUIOnRecieve");
        for (String kind : new String[]{"group", "channel"}) {
            // Groups use isGroup "1" and channels "2", both in the stored message and in the sent
            // one.
            String isGroup = kind.equals("group") ? "1" : "2";
            String open = create(kind, "Open", "o.png", myId + "|admin," + ids[1] + "|user");
            String other = create(kind, "Other", "x.png", myId + "|admin," + ids[1] + "|user");
            ChatMessage earlier = new ChatMessage();
            earlier.setFromUserId("9045000001");
            earlier.setToUserId(open);
            earlier.setMessageText("earlier");
            earlier.setUserType(UserType.SELF);
            earlier.setMessageStatus(Status.READ);
            earlier.setMessageTime(System.currentTimeMillis());
            earlier.setIsGroup(isGroup);
            // One stored message in the open chat, so its list starts with one entry.
            db.insertData(earlier);
            Intent intent = new Intent(app, MainActivity.class).putExtra("userName", "Open").putExtra("selected_user_id", open)
                    .putExtra("profilePageStatus", kind.equals("group") ? "groupDetails" : "channelCreated").putExtra("isUserBlock", "00");
            // The chat is open, then its info screen covers it.
            Robolectric.buildActivity(MainActivity.class, intent).setup().pause();
            // Expected on both passes, so opening the chat fills the list afresh from stored
            // messages.
            assertEquals(1, ServiceForOreo.seprated_chatMessages_groups.size());

            // The message to the other record is sent first; waiting for each delivery keeps the
            // two in order.
            for (String to : new String[]{other, open}) {
                sockets.get(0).emit(kind.equals("group") ? "sendGroupMessage" : "sendChannelMessage", new JSONObject()
                        .put("fromlabel", "C1").put("fromuser", "9045000001").put("touser", to).put("message", "to " + to)
                        .put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:00 AM").put("isGroup", isGroup)
                        .put("toUserName", "G"));
                OneToOneMessageTest.next(delivered);
            }
            // Only the message to the open record was added, so the list holds the earlier message
            // and that one.
            assertEquals(2, ServiceForOreo.seprated_chatMessages_groups.size());
            assertEquals("to " + open, ServiceForOreo.seprated_chatMessages_groups.get(1).getMessageText());
        }
    }

    /**
     * The older socket service in the job's place, while a chat with C1 is open: a group message
     * is stored once, as the group's, a channel message as the channel's, neither joins the open
     * chat's list, and the channel's notification opens the channel, also after a group notice;
     * a channel's member refresh lists the channel's members.
     */
    @Test
    public void theOlderSocketServiceKeepsGroupAndChannelMessagesApart() throws Exception {
        String[] ids = users("905900000", 1);
        String group = create("group", "Team", "t.png", myId + "|admin," + ids[1] + "|user");
        String channel = create("channel", "News", "n.png", myId + "|admin," + ids[1] + "|user");
        BlockingQueue<JSONObject> delivered = socket("9059000001", "updateUIOnRecieve");
        // Removes the job's listeners, so only the older service handles the events below.
        App.mSocket.off();
        Robolectric.buildService(SocketConnectionService.class).create();
        // Set to C1's mobile, as if the chat with C1 were open.
        MainActivity.selected_user_id = "9059000001";
        for (String to : new String[]{group, channel}) {
            String isGroup = to.equals(group) ? "1" : "2";
            sockets.get(0).emit(to.equals(group) ? "sendGroupMessage" : "sendChannelMessage", new JSONObject()
                    .put("fromlabel", "C1").put("fromuser", "9059000001").put("touser", to).put("message", "hi")
                    .put("sockettype", "text").put("serverid", "").put("CurrentTime", "10:00 AM").put("isGroup", isGroup)
                    .put("toUserName", "G"));
            OneToOneMessageTest.next(delivered);
        }
        // A group message is stored once, with isGroup "1" and not "2".
        assertEquals(1, db.getConverstionFromToID(group, group, "1").size());
        assertEquals(0, db.getConverstionFromToID(group, group, "2").size());
        assertEquals(1, db.getConverstionFromToID(channel, channel, "2").size());
        // Neither message joins the open chat's list.
        assertEquals(0, SocketConnectionService.seprated_chatMessages_groups.size());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        sockets.get(0).emit("setGroupRefresh", new JSONObject().put("flag", "addParticipants").put("groupId", group)
                .put("groupName", "Team").put("invitedUsers", "9059000000"));
        // Waits for the notification with id 11 to be posted.
        OneToOneMessageTest.await(() -> shadowOf(notifications).getNotification(11) != null);
        // The saved intent of the notification with id 10 must still open the channel after the
        // group notice.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(10).contentIntent).getSavedIntent();
        assertEquals(channel + "|channelCreated", tap.getStringExtra("selected_user_id") + "|" + tap.getStringExtra("profilePageStatus"));

        sockets.get(0).emit("refreshChannelMembers", new JSONObject().put("touser", channel).put("channelName", "News"));
        // The channel refresh lists both channel members: me and C1.
        OneToOneMessageTest.await(() -> App.channelMemberList_arraylist.size() == 2);
    }

    @Test
    public void searchesIgnoreCaseAndChannelRowsShowTheirLastMessage() throws Exception {
        users("904600000", 2);
        SelectGroupMemberActivitiy select = Robolectric.buildActivity(SelectGroupMemberActivitiy.class).setup().get();
        RecyclerView contacts = select.findViewById(R.id.contact_list_recyclerview);
        ((Filterable) contacts.getAdapter()).getFilter().filter("C2");
        OneToOneMessageTest.await(() -> contacts.getAdapter().getItemCount() == 1);

        create("group", "Team", "t.png", myId + "|admin");
        create("group", "Walk", "w.png", myId + "|admin");
        String channel = create("channel", "News", "n.png", myId + "|admin");
        // "TE" matches only Team, and "NE" only News, if case is ignored.
        create("channel", "Sport", "s.png", myId + "|admin");
        ChatMessage last = new ChatMessage();
        last.setFromUserId("9046000001");
        last.setToUserId(channel);
        last.setMessageText("headline");
        last.setUserType(UserType.SELF);
        last.setMessageStatus(Status.DELIVERED);
        last.setMessageTime(System.currentTimeMillis());
        last.setIsGroup("2");
        // A delivered message to News with isGroup "2" becomes that channel's last message.
        db.insertData(last);
        ActivityController<TabWhatsupActivity> tabs = Robolectric.buildActivity(TabWhatsupActivity.class).setup();
        // Text typed into a groups tab's search before its list has loaded.
        SecondFragment loading = new SecondFragment();
        tabs.get().getSupportFragmentManager().beginTransaction().add(loading, "loading").commitNow();
        // A PopupMenu is used only to get an empty Menu for the fragment to fill.
        Menu menu = new PopupMenu(tabs.get(), tabs.get().findViewById(R.id.viewpager)).getMenu();
        loading.onCreateOptionsMenu(menu, tabs.get().getMenuInflater());
        ((SearchView) menu.findItem(R.id.search).getActionView()).setQuery("TE", false);
        // The groups tab still reaches both groups, so the query typed early caused no failure.
        RecyclerView groups = tabList(tabs, 1, R.id.groupList, 2);
        ((Filterable) groups.getAdapter()).getFilter().filter("TE");
        OneToOneMessageTest.await(() -> groups.getAdapter().getItemCount() == 1);
        RecyclerView channels = tabList(tabs, 2, R.id.channel_list, 2);
        TextView news = channels.getChildAt(0).findViewById(R.id.group_member_name);
        // The row order is not fixed, so News's row is chosen by its name.
        View row = news.getText().toString().equals("News") ? channels.getChildAt(0) : channels.getChildAt(1);
        assertEquals("headline", ((TextView) row.findViewById(R.id.group_member_status)).getText().toString());
        ((Filterable) channels.getAdapter()).getFilter().filter("NE");
        OneToOneMessageTest.await(() -> channels.getAdapter().getItemCount() == 1);
    }

    /**
     * One row holder bound in turn to a group (and a channel) with a time, a last message and an
     * icon, to one without them, and to one whose time is in another format.
     */
    @Test
    public void aRecycledGroupOrChannelRowShowsOnlyItsOwnTimeMessageAndIcon() throws Exception {
        ArrayList<GroupPOJO> groups = new ArrayList<>();
        ArrayList<ChannelPojo> channels = new ArrayList<>();
        // Three rows: one with a time, a last message and an icon; one with neither time nor icon;
        // one whose time is in another format.
        String[][] rows = {{"full", "2026-12-18 09:30:00", "ad-placeholder.png"}, {"bare", null, null}, {"odd", "18/12/2026 09:30", null}};
        for (String[] r : rows) {
            GroupPOJO group = new GroupPOJO();
            group.set_id("g-" + r[0]);
            group.setGroupMessageTime(r[1]);
            group.setGroupIcon(r[2]);
            groups.add(group);
            ChannelPojo channel = new ChannelPojo();
            channel.set_id("c-" + r[0]);
            channel.setChannelMessageTime(r[1]);
            channel.setChannelIcon(r[2]);
            channels.add(channel);
        }
        // Last messages exist only for the full group, isGroup "1", and the full channel, isGroup
        // "2".
        for (String[] last : new String[][]{{"g-full", "1"}, {"c-full", "2"}}) {
            ChatMessage message = new ChatMessage();
            message.setToUserId(last[0]);
            message.setMessageText("headline");
            message.setUserType(UserType.SELF);
            message.setMessageStatus(Status.DELIVERED);
            message.setIsGroup(last[1]);
            db.insertData(message);
        }
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new GroupListAdapter(app, groups), new ChannelListAdapter(app, channels)}) {
            // A FrameLayout serves as the parent the holder's view is inflated into.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
            TextView time = holder.itemView.findViewById(R.id.recentTime), text = holder.itemView.findViewById(R.id.group_member_status);
            ImageView icon = holder.itemView.findViewById(R.id.groupMember_icon);
            // Position 0 is the full row.
            adapter.onBindViewHolder(holder, 0);
            // Picasso shows what it loaded as its own drawable, placeholders as plain ones; it hands
            // loaded images over in timed batches, so the clock moves on while it loads.
            for (int i = 0; i < 40 && !icon.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            assertEquals("PicassoDrawable headline", icon.getDrawable().getClass().getSimpleName() + " " + text.getText());
            // The same holder bound to the bare row must lose the full row's time and message and
            // show a plain drawable.
            adapter.onBindViewHolder(holder, 1);
            assertEquals("||BitmapDrawable", time.getText() + "|" + text.getText() + "|" + icon.getDrawable().getClass().getSimpleName());
            adapter.onBindViewHolder(holder, 2);
            // A time in another format shows as empty text.
            assertEquals("", time.getText().toString());
        }
    }
}
