/*
 * Restores chat history from the server into the local SQLite store and then opens the main tabs.
 * The restore button shows a loader, starts an asynchronous fetch, and posts a 10000 ms timer on
 * the shared handler that navigates away. The skip button navigates at once. Each usable response
 * row becomes a ChatMessage inserted through DatabaseHelper. Single-chat rows addressed to someone
 * other than the mobile extra also add a ContactPojo to the App's connected-user list and to the
 * conversation table, and they rebuild the static adapter. The timer, the empty-response path and
 * onDestroy all work on the same handler.
 */
package com.evvevex.bolobolo.activity.advertisement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.tuyenmonkey.mkloader.MKLoader;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.TabWhatsupActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.ContactAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChatHistorySyncActivity extends AppCompatActivity {
    Button restoreChat, skip;
    /**
     * Holds the row being built. Each row assigns a new ChatMessage before filling it, so no
     * values carry over from one row to the next.
     */
    ChatMessage message;
    DatabaseHelper databaseHelper;
    String login_user_id, mobile;
    /**
     * Static, and replaced on every conversationList call, so code that reads it sees an adapter
     * built from the latest full conversation table.
     */
    public static ContactAdapter contact_list_adpter;
    String profile_photo_name;
    MKLoader loader;
    /**
     * Delay in milliseconds before the restore timer leaves for the main tabs: 10000 ms is ten
     * seconds.
     */
    int DISPLAY_LENGTH = 10000;
    /**
     * One handler is shared by the restore timer, the empty-response path and onDestroy. Clearing
     * it with a null token removes every pending runnable at once.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history_sync);
        databaseHelper = new DatabaseHelper(ChatHistorySyncActivity.this);

        Intent intent = getIntent();
        // Both extras come from the launching intent and are null if it left them out. A null
        // login_user_id then shows up as the text "null" in the request path.
        mobile = intent.getStringExtra("mobile");
        login_user_id = intent.getStringExtra("login_user_id");
        Log.e("fromUserId", "--" + mobile);
        Log.e("login_user_id", "--" + login_user_id);

        restoreChat = findViewById(R.id.restoreChat);
        skip = findViewById(R.id.skipnow);
        loader = findViewById(R.id.loader);


        restoreChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is hidden by the timer below or by an empty response. Otherwise it
                // stays for the full 10000 ms. A second tap would fetch and post the timer again.
                restoreChat.setEnabled(false);
                loader.setVisibility(View.VISIBLE);
                // The first argument becomes the userid in the request. The second, the mobile
                // extra, is what each row's sender is compared with.
                getChatHistory(login_user_id, mobile);
                // Leaves for the main tabs after 10000 ms whatever state the request is in, unless
                // an empty response has left already. Rows that arrive later are still written by
                // the callback.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loader.setVisibility(View.GONE);
                        Intent home = new Intent(getApplicationContext(), TabWhatsupActivity.class);
                        startActivity(home);
                        finish();
                    }
                }, DISPLAY_LENGTH);
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping stores nothing and leaves without making any request.
                Intent home = new Intent(getApplicationContext(), TabWhatsupActivity.class);
                startActivity(home);
                finish();
            }
        });
    }


    /**
     * A row missing a key, or otherwise malformed, is skipped and the other rows are still stored.
     * A body that is not a JSON array, a null body or other NullPointerException is only logged.
     */
    private void getChatHistory(final String fromUserId, final String loginUserId) {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        // The first argument is placed into the path as it stands, with search=0;
        // getGroupChatHistory sends the same path with search=1.
        Call<ResponseBody> apiCall = apiService.getChatHistory(App.bolokey, "user/chathistory/" + "?userid=" + fromUserId + "&search=0");
        apiCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    // A null body from a non-2xx reply ends in the outer NullPointerException
                    // catch, which only logs it, so the loader stays up until the 10000 ms timer
                    // leaves.
                    String responses = Util.convertTypedBodyToString(response.body());
                    JSONArray array = null;
                    try {
                        array = new JSONArray(responses);
                        // An empty array opens the main tabs at once, in place of the timer.
                        if (array.length() == 0) {
                            // Clearing the pending timer keeps it from starting a second tabs
                            // screen after this one has already been opened.
                            handler.removeCallbacksAndMessages(null);
                            loader.setVisibility(View.GONE);
                            Intent home = new Intent(getApplicationContext(), TabWhatsupActivity.class);
                            startActivity(home);
                            finish();
                        } else {
                            // Each row has its own try, so a JSONException in one row is logged
                            // and the loop moves on to the next index.
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                JSONObject jsonObject = array.getJSONObject(i);
                                // Only rows whose contentType is "text" are stored here; rows of
                                // any other type are passed over.
                                if (jsonObject.getString("contentType").equals("text")) {
                                    // Rows holding the call notices "Video Calling...." or "Audio
                                    // Calling...." fall into the empty branch and are neither
                                    // stored nor listed.
                                    if (jsonObject.has("message") && (jsonObject.getString("message").equals("Video Calling....")
                                            || jsonObject.getString("message").equals("Audio Calling...."))){
                                    }else {
                                        Log.e("jsonObject", "--" + jsonObject.getString("rawData"));
                                        // The rawData field is itself a JSON string and is parsed
                                        // a second time. Its fromlabel, fromuser, touser and
                                        // isGroup keys are required, and if any one is missing the
                                        // row throws and is skipped.
                                        JSONObject chatObject = new JSONObject(jsonObject.getString("rawData"));
                                        message = new ChatMessage();
                                        message.setToUserServerId(jsonObject.getString("user2"));
                                        // Every restored message gets server_id "0" here and,
                                        // further down, serverid "null".
                                        message.setServer_id("0");
                                        message.setFromUserName(chatObject.getString("fromlabel"));
                                        message.setFromUserId(chatObject.getString("fromuser"));
                                        message.setToUserId(chatObject.getString("touser"));
                                        // The to-user name is filled with the touser value too, so
                                        // the id and the name hold the same string.
                                        message.setToUserName(chatObject.getString("touser"));
                                        // The four optional keys fall back to fixed values when
                                        // absent: "normal" for the mode and "no" for each
                                        // reference field.
                                        if (chatObject.has("messagemode")) {
                                            message.setMessagemode(chatObject.getString("messagemode"));
                                        } else {
                                            message.setMessagemode("normal");
                                        }
                                        if (chatObject.has("referencemessageid")){
                                            message.setReferencemessageid(chatObject.getString("referencemessageid"));

                                        }else {
                                            message.setReferencemessageid("no");

                                        }
                                        if (chatObject.has("referencemessage")){
                                            message.setReferencemessage(chatObject.getString("referencemessage"));

                                        }else {
                                            message.setReferencemessage("no");

                                        }
                                        if (chatObject.has("referencesocketType")){
                                            message.setReferencesockettype(chatObject.getString("referencesocketType"));

                                        }else {
                                            message.setReferencesockettype("no");

                                        }

                                        // Without a "message" key the text is left unset, whereas
                                        // the group method stores "blank" in that case.
                                        if (jsonObject.has("message"))
                                            message.setMessageText(jsonObject.getString("message").trim());
                                        message.setUserType(UserType.OTHER);
                                        // A sender equal to the second argument marks the row
                                        // OTHER; any other sender marks it SELF.
                                        if (loginUserId.equals(chatObject.getString("fromuser"))) {
                                            message.setUserType(UserType.OTHER);
                                            Log.e("jsonObject", "--shd");
                                        } else {
                                            message.setUserType(UserType.SELF);
                                        }

                                        // Restored rows are stored as already read, through the
                                        // READ status here and the "true" read flag set below.
                                        message.setMessageStatus(Status.READ);
                                        message.setContactFrom("null");

                                        String input_date = jsonObject.getString("arrivalDate");
                                        // Only the part before the first "T" is used. It is parsed
                                        // as yyyy-MM-dd and written back as dd/MM/yy, so a value
                                        // shaped yyyy-MM-ddThh:mm:ss keeps its day, month and
                                        // year, with the year cut to two digits.
                                        String[] date_split = input_date.split("T");
                                        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yy");
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date pasredDate = null;
                                        // If the date part does not parse, both time fields stay
                                        // unset, but the row is still inserted below.
                                        try {
                                            pasredDate = sdf.parse(date_split[0]);
                                            String formatDate = dt.format(pasredDate);
                                            message.setCurrentTime(formatDate);
                                            message.setMessageReceiveDate(formatDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        // These fixed values mark each restored row as plain text
                                        // with no camera, gallery or base64 image.
                                        message.setCamputeImage("0");
                                        message.setGallaryImage("null");
                                        message.setServerid("null");
                                        message.setSockettype("text");
                                        message.setIsReadMsg("true");
                                        // isGroup is copied as the raw string taken from rawData.
                                        message.setIsGroup(chatObject.getString("isGroup"));
                                        message.setBase64_image("");
                                        message.setUserInContacts("null");

                                        databaseHelper.insertData(message);
                                        // add single chats with other users to the conversation list
                                        if (jsonObject.getString("messageType").equals("single")
                                                && !chatObject.getString("touser").equals(mobile)) {
                                            // Each qualifying row adds an entry, and nothing here
                                            // skips a peer already added. A missing "toUserName"
                                            // or "toUserProfile" throws and skips only this row's
                                            // entry; its message is already stored.
                                            conversationList(chatObject.getString("toUserName"), chatObject.getString("touser"),
                                                    chatObject.getString("touser"), chatObject.getString("toUserProfile"),
                                                    jsonObject.getString("user2"));
                                        }
                                    }
                                }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable error) {
                Log.i("***error = ", "error" + error.getMessage());
            }
        });
    }

    /**
     * Builds one conversation entry from a history row. The name goes into both the name and the
     * email, the touser value into both the id and the mobile number, and the default profile
     * drawable is set next to the profile image value.
     */
    public void conversationList(String toUserName, String toUserId, String mobileNumber, String profileimage,
                                 String touserserverId) {
        Log.e("usersIDs", "------" + touserserverId);
        ContactPojo contactDB_sqlite = new ContactPojo();
        contactDB_sqlite.setToUserServerId(touserserverId);
        contactDB_sqlite.setEmail_id(toUserName);
        contactDB_sqlite.setName(toUserName);
        contactDB_sqlite.setId(toUserId);
        contactDB_sqlite.setMobileNo(mobileNumber);
        contactDB_sqlite.setPhoto(R.drawable.profile_one);

        contactDB_sqlite.setSelected(false);
        contactDB_sqlite.setProfile_image(profileimage);
        ((App) getApplication()).arrayList_Connected_user.add(contactDB_sqlite);
        // The entry is written to the conversation table first, and the whole table is then read
        // back, so the adapter holds every stored conversation, not just this one.
        databaseHelper.insertConverstaionData(contactDB_sqlite);
        ArrayList<ContactPojo> ContactsList = databaseHelper.getConversationById();

        // A new adapter is made with the application context and the "UserProfileDetails" tag and
        // stored in the static field, replacing the earlier one.
        contact_list_adpter = new ContactAdapter(getApplicationContext(), ContactsList, "UserProfileDetails");
        contact_list_adpter.notifyDataSetChanged();
    }

    /**
     * Uses the same request and row handling as getChatHistory but with search=1. It keeps every
     * contentType except "doc", stores "blank" for a missing message, sets no reference fields and
     * adds no conversation entries.
     */
    private void getGroupChatHistory(final String fromUserId, final String loginUserId) {
        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        Call<ResponseBody> apiCall = apiService.getChatHistory(App.bolokey, "user/chathistory/" + "?userid=" + fromUserId + "&search=1");
        apiCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                try {
                    String responses = Util.convertTypedBodyToString(response.body());
                    Log.e("groupChat", "" + responses);
                    JSONArray array = null;
                    try {
                        array = new JSONArray(responses);
                        // Unlike getChatHistory, this path does not clear the handler itself;
                        // pending runnables are removed only when onDestroy runs.
                        if (array.length() == 0) {
                            loader.setVisibility(View.GONE);
                            Intent home = new Intent(getApplicationContext(), TabWhatsupActivity.class);
                            startActivity(home);
                            finish();
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                JSONObject jsonObject = array.getJSONObject(i);
                                if (!jsonObject.getString("contentType").equals("doc")) {
                                    if (jsonObject.has("message") && (jsonObject.getString("message").equals("Video Calling....")
                                            || jsonObject.getString("message").equals("Audio Calling....")))
                                    {
                                    } else {
                                        Log.e("jsonObject", "--" + jsonObject.getString("rawData"));
                                        JSONObject chatObject = new JSONObject(jsonObject.getString("rawData"));
                                        message = new ChatMessage();
                                        message.setToUserServerId(jsonObject.getString("user2"));
                                        message.setServer_id("0");
                                        message.setFromUserName(chatObject.getString("fromlabel"));
                                        message.setFromUserId(chatObject.getString("fromuser"));
                                        message.setToUserId(chatObject.getString("touser"));
                                        message.setToUserName(chatObject.getString("touser"));

                                        if (jsonObject.has("message"))
                                            message.setMessageText(jsonObject.getString("message").trim());
                                        else
                                            message.setMessageText("blank");

                                        message.setUserType(UserType.OTHER);
                                        if (loginUserId.equals(chatObject.getString("fromuser"))) {
                                            message.setUserType(UserType.OTHER);
                                            Log.e("jsonObject", "--shd");
                                        } else {
                                            message.setUserType(UserType.SELF);
                                        }

                                        message.setMessageStatus(Status.READ);
                                        message.setContactFrom("null");

                                        String input_date = jsonObject.getString("arrivalDate");
                                        String[] date_split = input_date.split("T");
                                        SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yy");
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        Date pasredDate = null;

                                        try {
                                            pasredDate = sdf.parse(date_split[0]);
                                            String formatDate = dt.format(pasredDate);
                                            message.setCurrentTime(formatDate);
                                            message.setMessageReceiveDate(formatDate);
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                        message.setCamputeImage("0");
                                        message.setGallaryImage("null");
                                        message.setServerid("null");
                                        message.setSockettype("text");
                                        message.setIsReadMsg("true");
                                        message.setIsGroup(chatObject.getString("isGroup"));
                                        message.setBase64_image("");
                                        message.setUserInContacts("null");

                                        // Group rows are only stored; no conversation entry or
                                        // adapter is built for them.
                                        databaseHelper.insertData(message);

                                    }
                                }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable error) {
                Log.i("***error = ", "error" + error.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A screen left by back while it waits opens nothing later.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
