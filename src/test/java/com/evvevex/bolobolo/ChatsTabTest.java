/*
 * Drives the chats tab activity under Robolectric against a real DatabaseHelper. Each test writes
 * conversation and message rows through the helpers, builds the activity, and reads the rows of
 * the laid-out RecyclerView. chatList must run before any view holder is read, and text folds a
 * row field into a string so that one assertion checks several fields. Other tests cover a shared
 * text reaching the next chat opened, the reload broadcast being honoured only while the tab is
 * started, deletion by long press, and the selection toggles on the forward screen.
 */
package com.evvevex.bolobolo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import com.evvevex.bolobolo.activity.ForwordMessageActivity.ForwordMessageActivity;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.ForwardMessageAdapter;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The chats tab of the home screen over the stored conversations, a share into the next chat, and the
 * forwarding picks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {

    /**
     * Mobile numbers that serve as user ids: ME is the local user and ANN and BEN are the peers.
     */
    private static final String ME = "9000000020", ANN = "9000000021", BEN = "9000000022";
    /**
     * Writes go to the same database the activities read, so rows inserted before setup() show up
     * in the list.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class, before any activity is built.
        StandInServer.start();
    }

    /** Robolectric starts no content provider, and the rows load pictures with Picasso. */
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private void conversation(String mobile, String name, String date) {
        ContactPojo c = new ContactPojo();
        c.setMobileNo(mobile);
        c.setName(name);
        c.setToUserServerId("id" + mobile);
        c.setProfile_image(name + ".png");
        db.insertConverstaionData(c);
        // Overwrites messageDate after the insert, so each test decides the sort order and the
        // time shown in the row.
        ContentValues v = new ContentValues();
        v.put("messageDate", date);
        db.getWritableDatabase().update("conversationTable", v, "c_mob_no=?", new String[]{mobile});
    }

    /**
     * Every message is stored as a delivered one-to-one message (isGroup "0"), stamped with the
     * current time.
     */
    private void message(String from, String to, String text, UserType type, String read) {
        ChatMessage m = new ChatMessage();
        m.setFromUserId(from);
        m.setToUserId(to);
        m.setMessageText(text);
        m.setUserType(type);
        m.setMessageStatus(Status.DELIVERED);
        m.setMessageTime(System.currentTimeMillis());
        m.setIsReadMsg(read);
        m.setIsGroup("0");
        db.insertData(m);
    }

    private static RecyclerView chatList(ActivityController<TabWhatsupActivity> tabs) {
        // Idles the main looper so work the activity posted has finished before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tabs.get().findViewById(R.id.chat_list);
        // RecyclerView only creates view holders after measure and layout, and the 480x1600 box
        // leaves room for the rows, so findViewHolderForAdapterPosition returns non-null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        TextView view = list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
        // Any view that is not VISIBLE, including INVISIBLE, reads as "(gone)", so visibility and
        // text are checked together.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(gone)";
    }

    @Test
    public void listsConversationsNewestFirstAndTapOpensTheChat() throws Exception {
        conversation(ANN, "Ann", "2024-05-01 09:15:00");
        conversation(BEN, "Ben", "2024-05-01 14:30:00");
        message(ANN, ME, "hello", UserType.SELF, "false");
        message(ANN, ME, "see you", UserType.SELF, "false");
        message(ME, BEN, "", UserType.SEND_IMAGE, "true");
        RecyclerView list = chatList(Robolectric.buildActivity(TabWhatsupActivity.class).setup());

        // Ben's later messageDate puts him at row 0. His last message is an empty SEND_IMAGE,
        // shown as "Image", and 14:30:00 shows as 02:30 PM. His only message is read, so no unread
        // badge shows.
        assertEquals("Ben Image 02:30 PM (gone)", text(list, 0, R.id.text1) + " " + text(list, 0, R.id.text2) + " "
                + text(list, 0, R.id.recentTime) + " " + text(list, 0, R.id.unreadCountMsg));
        // Ann's row shows her newer text, "see you", and a count of 2 for her two unread messages.
        assertEquals("Ann see you 09:15 AM 2", text(list, 1, R.id.text1) + " " + text(list, 1, R.id.text2) + " "
                + text(list, 1, R.id.recentTime) + " " + text(list, 1, R.id.unreadCountMsg));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping a row starts MainActivity with the peer's name, mobile, server id, picture and
        // an unblocked flag "No".
        Intent chat = AppStartTest.nextScreen();
        assertEquals(MainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Ann|UserProfileDetails|" + ANN + "|id" + ANN + "|Ann.png|No", chat.getStringExtra("userName") + "|"
                + chat.getStringExtra("profilePageStatus") + "|" + chat.getStringExtra("selected_user_id") + "|"
                + chat.getStringExtra("toUserServerId") + "|" + chat.getStringExtra("profile_photo_name") + "|"
                + chat.getStringExtra("isUserBlock"));

        ((Filterable) list.getAdapter()).getFilter().filter("BE");
        // Filtering runs off the main thread, so the test waits until "BE" has narrowed the list
        // to Ben's row alone.
        OneToOneMessageTest.await(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aTextSharedToTheAppFillsTheNextChatOpened() {
        conversation(ANN, "Ann", "2024-05-01 09:15:00");
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this");
        chatList(Robolectric.buildActivity(TabWhatsupActivity.class, share).setup()).findViewHolderForAdapterPosition(0).itemView.performClick();
        MainActivity chat = AppStartTest.opened(MainActivity.class);
        assertEquals("look at this", ((EditText) chat.findViewById(R.id.chatEditText1)).getText().toString());
        // The static share flag reads "false" once the shared text has been handed on.
        assertEquals("false", TabWhatsupActivity.getDataFromShareIntentType);
    }

    @Test
    public void helloWorldReloadsTheListOnlyWhileTheTabIsStarted() throws Exception {
        ActivityController<TabWhatsupActivity> tabs = Robolectric.buildActivity(TabWhatsupActivity.class).setup();
        RecyclerView list = chatList(tabs);
        assertEquals(0, list.getAdapter().getItemCount());
        conversation(ANN, "Ann", "2024-05-01 09:15:00");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Hello World"));
        assertEquals(1, chatList(tabs).getAdapter().getItemCount());

        // Once paused and stopped, the tab ignores the broadcast, so Ben's new row is not listed
        // and the count stays 1.
        tabs.pause().stop();
        conversation(BEN, "Ben", "2024-05-01 14:30:00");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("Hello World"));
        assertEquals(1, chatList(tabs).getAdapter().getItemCount());
    }

    @Test
    public void longPressDeletesTheConversationAndItsMessagesAfterConfirm() {
        conversation(ANN, "Ann", "2024-05-01 09:15:00");
        message(ANN, ME, "hello", UserType.SELF, "false");
        RecyclerView list = chatList(Robolectric.buildActivity(TabWhatsupActivity.class).setup());
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // A long press only asks for confirmation: the conversation row is still stored.
        assertEquals(1, db.getConversationById().size());

        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, db.getConversationById().size());
        // Confirming removes the list row, the stored conversation and Ann's messages.
        assertEquals(0, db.getConverstionFromToID(ANN, ANN, "0").size());
    }

    @Test
    public void forwardPickTogglesTheRecipientAndTheFab() {
        ContactPojo c = new ContactPojo();
        c.setMobileNo(ANN);
        c.setName("Ann Server");
        c.setContactListName("Ann");
        c.setId("idAnn");
        db.insertPhoneContact(c);
        db.updateContactListByMobile(ANN, c);
        ForwordMessageActivity forward = Robolectric.buildActivity(ForwordMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ForwordMessageActivity.class).putExtra("selectedMessage", "hi").putExtra("refMessageID", "m1")).setup().get();
        RecyclerView list = forward.findViewById(R.id.contact_list_recyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        View row = list.findViewHolderForAdapterPosition(0).itemView;

        row.performClick();
        // updateMember is a static list on the adapter that holds the chosen recipients. The first
        // tap adds Ann, shows the fab and adds her to the selectedUser strip.
        assertEquals(1, ForwardMessageAdapter.updateMember.size());
        assertEquals("Ann " + ANN + " idAnn", ForwardMessageAdapter.updateMember.get(0).getName() + " "
                + ForwardMessageAdapter.updateMember.get(0).getMobileNo() + " " + ForwardMessageAdapter.updateMember.get(0).getId());
        assertEquals(View.VISIBLE, ForwordMessageActivity.fabCreateNewGroup.getVisibility());
        assertEquals(1, ForwordMessageActivity.selectedUser.getAdapter().getItemCount());

        // A second tap on the same row removes her again, hides the fab and empties the strip.
        row.performClick();
        assertEquals(0, ForwardMessageAdapter.updateMember.size());
        assertEquals(View.GONE, ForwordMessageActivity.fabCreateNewGroup.getVisibility());
        assertEquals(0, ForwordMessageActivity.selectedUser.getAdapter().getItemCount());
    }
}
