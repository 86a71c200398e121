/*
 * Lets the user forward one message to several contacts at once. onCreate reads the message and
 * its reference id from the intent and shows the stored "Live" contacts through
 * ForwardMessageAdapter. It also wires the floating button, which starts LongOperation and closes
 * the screen when ForwardMessageAdapter.updateMember is not empty. LongOperation posts one task
 * per chosen member to the UI thread; each task copies that member into the shared recipient
 * fields, then calls sendMessage and sendMessageToUser in that order. sendMessage stores the copy
 * and the conversation locally, and sendMessageToUser emits the copy over the socket, whose ack
 * writes the server id back into the stored row.
 */
package com.evvevex.bolobolo.activity.ForwordMessageActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.ContactAdapter;
import com.evvevex.bolobolo.adapter.ForwardMessageAdapter;
import com.evvevex.bolobolo.adapter.SelectedUserForwardingAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.InternetConnectionCheck;

import io.socket.client.Ack;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwordMessageActivity extends AppCompatActivity {

    /**
     * Recipient's name, overwritten for each member before sendMessage and sendMessageToUser read
     * it.
     */
    public static String name;
    /**
     * Recipient's profile image, set per member alongside the name.
     */
    public static String profile_photo_name;
    Intent intent;
    Context activity1;
    public ArrayList<ContactPojo> handsetContactArrayList;
    public static RecyclerView contact_list_recyclerview;
    public static ContactAdapter contact_list_adpter;
    public static FloatingActionButton fabCreateNewGroup;
    public static RecyclerView selectedUser;
    public static SelectedUserForwardingAdapter selectedGroupMemberAdapter;
    public static ArrayList<ContactPojo> selectedGroupMember;
    ForwardMessageAdapter allMemberAdapter;
    /**
     * Recipient's mobile number, set per member. It is used as the to-user id and also as the
     * conversation id.
     */
    String selected_user_id;
    /**
     * Recipient's server id, set per member and copied into the message, the conversation row and
     * the socket payload.
     */
    public static String toUserServerId;
    String fromUserName;
    String fromUserId;
    /**
     * Read from the same "mobile_number" preference as fromUserId. This copy is sent in the
     * payload as fromuser.
     */
    String str_mobile_number;
    /**
     * Text of the message being forwarded, from the "selectedMessage" extra. The same text is
     * stored and sent for every recipient.
     */
    String RefMessage;
    /**
     * Id of the forwarded message, from the "refMessageID" extra.
     */
    String RefMessageId;
    /**
     * Taken once in onCreate and stored as every copy's current time, whereas the socket payload
     * takes a fresh time per send.
     */
    String time;
    DatabaseHelper databaseHelper;
    String login_user_id;
    String current_user_profile;
    public static String isUserBlock = "0";
    int i;
    /**
     * The row sendMessage stored last; sendMessageToUser writes its ack to that row.
     */
    Long sqlliteAutoId;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forword_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        fromUserName = Constants.retrieveSharedPreference(getApplicationContext(), "userNameValue");
        fromUserId = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        setSupportActionBar(toolbar);
        time = MainActivity.getCurrentTime();
        str_mobile_number = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        current_user_profile = Constants.retrieveSharedPreference(getApplicationContext(), "current_user_profile_photo");
        intent = getIntent();
        RefMessage = intent.getStringExtra("selectedMessage");
        RefMessageId = intent.getStringExtra("refMessageID");
        databaseHelper = new DatabaseHelper(ForwordMessageActivity.this);

        fabCreateNewGroup = findViewById(R.id.create_group);

        fabCreateNewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Nothing happens until at least one member is chosen. The task is started and the
                // screen closes straight away, without waiting for the task.
                if (ForwardMessageAdapter.updateMember.size() > 0) {
                    new LongOperation().execute("");
                    finish();
                }
            }
        });

        selectedUser = findViewById(R.id.forward_messege_selected_user);
        selectedUser.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedUser.setLayoutManager(linearLayoutManager);
        selectedGroupMember = new ArrayList<>();
        selectedGroupMemberAdapter = new SelectedUserForwardingAdapter(getApplicationContext(), selectedGroupMember);
        selectedUser.setAdapter(selectedGroupMemberAdapter);


        fabCreateNewGroup.setVisibility(View.GONE);
        contact_list_recyclerview = findViewById(R.id.contact_list_recyclerview);
        contact_list_recyclerview.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        contact_list_recyclerview.setLayoutManager(linearLayoutManager1);
        String mobile_number = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
        // Only contacts flagged "Live" are offered, with the user's own mobile number passed as
        // well.
        handsetContactArrayList = databaseHelper.getContactByFlag("Live", mobile_number);
        Log.d("***higroupList", handsetContactArrayList.size() + "");
        allMemberAdapter = new ForwardMessageAdapter(getApplicationContext(), handsetContactArrayList);
        contact_list_recyclerview.setAdapter(allMemberAdapter);

    }

    private class LongOperation extends AsyncTask<String, Void, String> {

        /**
         * Index of the next member to send. Only the UI-thread runnables read and advance it, so
         * they take the members in posting order.
         */
        int count = 0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // The loop itself sends nothing; it only posts one runnable per member. The changing i
            // cannot be captured by the runnable, so count picks the member instead. With three
            // members, the runnables use indexes 0, 1 and 2.
            for (int i = 0; i < ForwardMessageAdapter.updateMember.size(); i++) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selected_user_id = ForwardMessageAdapter.updateMember.get(count).getMobileNo();
                        toUserServerId = ForwardMessageAdapter.updateMember.get(count).getId();
                        profile_photo_name = ForwardMessageAdapter.updateMember.get(count).getProfile_image();
                        name = ForwardMessageAdapter.updateMember.get(count).getName();
                        // sendMessage must run first, because it stores the copy and sets
                        // sqlliteAutoId, which sendMessageToUser captures for its ack. The "0"
                        // selects the one-to-one event.
                        sendMessage(RefMessage, UserType.OTHER, "0", "null", "", "text");
                        sendMessageToUser("0");
                        count++;
                    }
                });
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            Toast.makeText(ForwordMessageActivity.this, "Forwarding", Toast.LENGTH_SHORT).show();
        }
        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    public void sendMessage(String messageText, UserType userType, String captureImage, String galleryImage,
                            String stream, String sockettype) {

        Log.e("stream", "" + stream);

        Log.e("**sendMessage", " " + messageText + " " + fromUserId + " " + selected_user_id + " " + galleryImage);


        // An empty text stores nothing and leaves sqlliteAutoId as it was.
        if (messageText.length() != 0) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setToUserServerId(toUserServerId);
            chatMessage.setServer_id("0");
            chatMessage.setFromUserName(Constants.retrieveSharedPreference(getApplicationContext(), "userNameValue"));
            chatMessage.setFromUserId(fromUserId);
            chatMessage.setToUserId(selected_user_id);
            chatMessage.setMessageText(messageText);
            chatMessage.setUserType(userType);
            chatMessage.setMessageTime(new Date().getTime());
            chatMessage.setCamputeImage(captureImage);
            chatMessage.setGallaryImage(galleryImage);
            chatMessage.setServerid("");
            chatMessage.setSockettype(sockettype);
            chatMessage.setToUserName(name);
            chatMessage.setToUserProfile(profile_photo_name);
            chatMessage.setCurrentTime(time);
            chatMessage.setIsReadMsg("true");
            chatMessage.setIsGroup("0");
            chatMessage.setMessageReceiveDate(MainActivity.getCurrentDate());
            chatMessage.setReferencesockettype("text");
            chatMessage.setMessagemode("forward");
            // The "na" reference id is overwritten by RefMessageId two lines down. The later
            // setter wins.
            chatMessage.setReferencemessageid("na");
            chatMessage.setReferencemessage(RefMessage);
            chatMessage.setReferencemessageid(RefMessageId);
            chatMessage.setBase64_image(stream);


            // The status records whether a connection existed when the copy was stored: SENT if
            // so, OFFLINE if not. sendMessageToUser checks the connection again before emitting.
            if (InternetConnectionCheck.isInternetAvailable(getApplicationContext())) {
                chatMessage.setMessageStatus(Status.SENT);
            } else {
                chatMessage.setMessageStatus(Status.OFFLINE);
            }

            chatMessage.setActual_physical_path("no");

            // A forwarded copy goes to a contact, one-to-one, whatever chat it was forwarded
            // from.
            ServiceForOreo.seprated_chatMessages.add(chatMessage);
            databaseHelper.updateIsReadMsg(selected_user_id);
            sqlliteAutoId = databaseHelper.insertData(chatMessage);

            // The mobile number is passed as both the id and the mobileNo.
            conversationList(name, selected_user_id, selected_user_id, profile_photo_name);

        }
    }

    public void conversationList(String fullName, String id, String mobileNo, String profile_photo_name) {

        // The name fills both the email field and the name field.
        ContactPojo contactPojo = new ContactPojo();
        contactPojo.setToUserServerId(toUserServerId);
        contactPojo.setEmail_id(fullName);
        contactPojo.setName(fullName);
        contactPojo.setId(id);
        contactPojo.setMobileNo(mobileNo);
        contactPojo.setPhoto(R.drawable.profile_one);
        contactPojo.setSelected(false);
        contactPojo.setProfile_image(profile_photo_name);

        ((App) getApplication()).arrayList_Connected_user.add(contactPojo);


        // After the conversation row is inserted, all conversations are read back.
        databaseHelper.insertConverstaionData(contactPojo);

        ArrayList<ContactPojo> phoneContacts = databaseHelper.getConversationById();
        // Builds a fresh ContactAdapter over every stored conversation and keeps it in the static
        // contact_list_adpter field. It is not attached to any view here.
        contact_list_adpter = new ContactAdapter(getApplicationContext(), phoneContacts, "UserProfileDetails");
        contact_list_adpter.notifyDataSetChanged();

    }


    public void sendMessageToUser(String strMsgType) {
        // The payload carries RefMessage, not sendMessage's messageText, together with the current
        // recipient fields, and marks it as a forward of RefMessageId.
        JSONObject obj = new JSONObject();
        try {
            obj.put("touserserverid", toUserServerId);
            obj.put("fromlabel", fromUserName);
            obj.put("fromuser", str_mobile_number);
            obj.put("touser", selected_user_id);
            obj.put("message", RefMessage);
            obj.put("sockettype", "text");
            obj.put("serverid", "na");

            obj.put("toUserProfile", profile_photo_name);
            obj.put("fromUserProfile", current_user_profile);
            obj.put("toUserName", name);
            obj.put("CurrentTime", MainActivity.getCurrentTime());
            obj.put("isGroup", strMsgType);
            obj.put("messagemode", "forward");
            obj.put("referencemessageid", RefMessageId);
            obj.put("referencemessage", RefMessage);
            obj.put("referencesocketType", "text");
            // The acks write the server id to the row this copy was stored in.
            final String sqlite_auto_id = String.valueOf(sqlliteAutoId);
            Log.d("**jsonSendMessageFo", "" + obj);

            // Nothing is emitted without a connection or when App.mSocket is null. The stored row
            // then gets no server id from this call.
            if (InternetConnectionCheck.isInternetAvailable(getApplicationContext())) {
                // strMsgType picks the event: "2" is sendChannelMessage, "1" is sendGroupMessage,
                // and anything else is sendMessage. The forward loop passes "0".
                switch (strMsgType) {
                    case "2":

                        if (App.mSocket != null) {
                            App.mSocket.emit("sendChannelMessage", obj, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    // The ack's first argument is read as a JSON object. A missing
                                    // "_id" throws JSONException, which is only logged, and the
                                    // row gets no server id.
                                    JSONObject data = (JSONObject) args[0];
                                    Log.d("***ackchanne2", "" + data);
                                    try {
                                        String server_id = data.getString("_id");
                                        // Writes to the row captured in sqlite_auto_id at emit
                                        // time, so later sends that overwrite sqlliteAutoId do not
                                        // redirect this ack. If no row was ever stored, the
                                        // captured text is "null".
                                        boolean what = databaseHelper.updateSqliteDataWithServerId(server_id,sqlite_auto_id);
                                        Log.d("**what", ""+what);


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                            });
                        }
                        break;
                    case "1":

                        if (App.mSocket != null) {
                            App.mSocket.emit("sendGroupMessage", obj, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    // Same handling as the channel ack: the server "_id" is
                                    // written to this copy's row.
                                    JSONObject data = (JSONObject) args[0];
                                    Log.d("***ackgroup", "" + data);
                                    try {
                                        String server_id = data.getString("_id");
                                        boolean what = databaseHelper.updateSqliteDataWithServerId(server_id,sqlite_auto_id);
                                        Log.d("**what", ""+what);


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                            });
                        }
                        break;
                    default:

                        if (App.mSocket != null) {
                            App.mSocket.emit("sendMessage", obj, new Ack() {
                                @Override
                                public void call(Object... args) {
                                    // The server "_id" is written to the row this recipient's
                                    // copy was stored in, with extra logging of both ids.
                                    JSONObject data = (JSONObject) args[0];
                                    Log.d("***ackonetoone", "" + data);
                                    try {
                                        String server_id = data.getString("_id");
                                        Log.d("***ack1", "" + server_id);
                                        Log.d("***ack2", "" + sqlite_auto_id);
                                        boolean what = databaseHelper.updateSqliteDataWithServerId(server_id,sqlite_auto_id);
                                        Log.d("**what", ""+what);


                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }
                                }
                            });
                        }
                }
            }
        } catch (JSONException e) {
            // A JSONException while building the payload is logged, and nothing is emitted.
            e.printStackTrace();
        }

    }
}
