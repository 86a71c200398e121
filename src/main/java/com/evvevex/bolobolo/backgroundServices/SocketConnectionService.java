/*
 * Keeps a Socket.IO client connection open for the app and turns its events into stored chat data,
 * notifications and broadcasts. onCreate registers one listener per event name on the shared
 * App.mSocket and then connects. The three receive listeners parse each payload into shared
 * instance fields, drop senders on the blocked list, and route by isGroup to the one-to-one, group
 * or channel handler. Those handlers read the same fields, so each one must run right after the
 * parse that filled them. Each handler stores a ChatMessage through DatabaseHelper, may post a
 * notification and broadcasts to activities. Other listeners update delivery and read status, join
 * or leave rooms, or refetch member lists over Retrofit into static lists held on App.
 */
package com.evvevex.bolobolo.backgroundServices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.ChatListAdapter;
import com.evvevex.bolobolo.adapter.ContactAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.model.UserType;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.Util;

import io.socket.emitter.Emitter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A started service with no binding; many fields are public static so activities and adapters can
 * read the lists, counters and status strings this service writes.
 */
public class SocketConnectionService extends Service {
    /**
     * Holds the application context set in onCreate; getInstance returns it so listeners and
     * handlers send their broadcasts through it.
     */
    public Context Instance;
    /**
     * Every BROADCAST_ACTION constant holds the same string. Every Intent built in onCreate
     * therefore carries one shared action, and a receiver registered for it gets every broadcast
     * this service sends, whichever field the Intent came from.
     */
    public static final String BROADCAST_ACTION = "Hello World";
    /**
     * Built once in onCreate and re-sent as they are; no extras are put on them, so a receiver
     * learns only that something changed, not what.
     */
    Intent sendDataToActivity, sendConnectUserToActivity, sendJoinUserToActivity, joinNewGroup, messageReceiveToServer,updateConversationList, receiveGroupMessage,receiveChannelMessage;
    DatabaseHelper databaseHelper;
    /**
     * The first channel id is used by chat notifications and the second by join-group notices, so
     * on Android O and later the user can silence the two kinds separately.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public static final String NOTIFICATION_CHANNEL_ID1 = "10002";
    /**
     * A string rather than a boolean; it becomes "true" once onStartCommand has run.
     */
    public static String service_start = "false";
    public static Boolean isConnected = false;
    Handler handler;
    /**
     * Replaced with a new adapter on every stored one-to-one, group or channel message, so it
     * always wraps whichever static list was written last.
     */
    public static ChatListAdapter listAdapter;
    public static int chatCount = 0;
    public static int groupChatCount = 0;
    /**
     * Recreated empty in onCreate; the one-to-one handler appends a copy of the selected chat's
     * latest row each time that chat's peer sends a message, so the list grows by one per such
     * message.
     */
    public static ArrayList<ChatMessage> seprated_chatMessages;
    /**
     * Written by both the group and the channel handler, so group and channel rows share one list.
     */
    public static ArrayList<ChatMessage> seprated_chatMessages_groups;
    BackgroundMessageReceiver backgroundMessageReceiver;
    /**
     * The action that both notification methods register backgroundMessageReceiver for before
     * posting.
     */
    static final String ACTION = "BackgroundMessage";
    ContactAdapter contactAdapter;
    /**
     * Scratch state for the payload being handled: the receive listeners write these fields and
     * the handlers, plus SendBackgroundNotification for fromUserProfile, read them. A key that is
     * missing without a default, or a parse that throws partway, leaves the earlier payload's
     * value in place; for example a text payload with no "message" key reuses the previous message
     * text.
     */
    String main_server_id = null, fromlabel = null, fromuser = null, touser = null, ServerId = null, socket_type = null, toUserName = null, toUserProfile = null, fromUserProfile = null, currentTime = null, isGroup = null, messageFrom = null;
    /**
     * Written by both member-list parsers. loginUserStatus ends holding the last member's
     * usertype. statuAdminOrNot is "user" or "admin" for the logged-in user's own entry.
     * update_group_user is an "id|usertype" list joined by commas, for example members a (admin)
     * and b (user) give "a|admin,b|user".
     */
    public static String loginUserStatus = "", statuAdminOrNot = "admin", update_group_user = null;
    public static final String BROADCAST_ACTION_1 = "Hello World";
    public static final String BROADCAST_ACTION_2 = "Hello World";
    public static final String BROADCAST_ACTION_3 = "Hello World";
    public static final String BROADCAST_ACTION_4 = "Hello World";
    public static final String BROADCAST_ACTION_5 = "Hello World";
    /**
     * The "users" array of the first group or channel object, turned into a string and then parsed
     * again into an array; the two parsers share it.
     */
    String selected_group_member;

    /**
     * Builds the intents, the database helper and both lists before registering listeners, because
     * the listeners use all of them. Connecting comes last, so the handlers are in place before
     * the first event arrives.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Instance = getApplicationContext();
        sendDataToActivity = new Intent(BROADCAST_ACTION);
        sendConnectUserToActivity = new Intent(BROADCAST_ACTION_1);
        sendJoinUserToActivity = new Intent(BROADCAST_ACTION_2);
        joinNewGroup = new Intent(BROADCAST_ACTION_3);
        messageReceiveToServer = new Intent(BROADCAST_ACTION_4);
        updateConversationList = new Intent(BROADCAST_ACTION_5);
        receiveGroupMessage = new Intent(BROADCAST_ACTION);
        receiveChannelMessage = new Intent(BROADCAST_ACTION);
        databaseHelper = new DatabaseHelper(getApplicationContext());
        handler = new Handler();
        seprated_chatMessages = new ArrayList<>();
        seprated_chatMessages_groups = new ArrayList<>();
        // Stores the App's socket in the static App.mSocket, so code elsewhere that emits through
        // App.mSocket uses this same connection.
        App.mSocket = ((App) getApplication()).getSocket();
        App.mSocket.on("connect", onConnect);
        App.mSocket.on("disconnect", onDisconnect);
        App.mSocket.on("connect_error", onConnectError);
        // A timeout is handled by the same listener as a connection error, so both produce the
        // same log entry.
        App.mSocket.on("connect_timeout", onConnectError);
        App.mSocket.on("reconnect", onReconnect);
        App.mSocket.on("sendMessage", sendMessage);
        App.mSocket.on("sendAudioCall", sendAudioCall);
        App.mSocket.on("sendVideoCall", sendVideoCall);
        App.mSocket.on("receiveMessage", receiveMessage);
        App.mSocket.on("receiveVideoCall", receiveVideoCall);
        App.mSocket.on("receiveAudioCall", receiveAudioCall);
        App.mSocket.on("sendGroupMessage", sendGroupMessage);
        App.mSocket.on("sendChannelMessage", sendChannelMessage);
        App.mSocket.on("room", room);
        App.mSocket.on("setGroupRefresh", setGroupRefresh);
        App.mSocket.on("getGroupRefresh", getGroupRefresh);
        App.mSocket.on("setChannelRefresh", setChannelRefresh);
        App.mSocket.on("refreshGroupMembers", refreshGroupMembers);
        // The listener field is named getRefreshGroupMembers, but the event it answers is
        // "setRefreshGroupMembers"; the plain "refreshGroupMembers" event goes to a listener that
        // only logs.
        App.mSocket.on("setRefreshGroupMembers", getRefreshGroupMembers);
        App.mSocket.on("updateUIOnRecieve", updateUIOnRecieve);
        App.mSocket.on("updateUIOnRead", updateUIOnRead);
        // connect is called only after every listener above is registered, so no event from the
        // new connection is missed.
        App.mSocket.connect();
    }
    /**
     * Returns the application context, not the service itself, and returns null if called before
     * onCreate.
     */
    public Context getInstance() {
        return Instance;
    }
    /**
     * Only logs when it receives a broadcast. As a static nested class with a public no-argument
     * constructor, the system can instantiate it without a service instance.
     */
    public static class switchButtonListener extends BroadcastReceiver {
        public switchButtonListener() {
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("Here", "I am here");
        }
    }
    /**
     * Records that the service was started and returns START_STICKY. The system may then recreate
     * the service after killing it and call this again with a null intent, which is harmless
     * because the intent is never read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        service_start = "true";
        super.onStartCommand(intent, flags, startId);
        return Service.START_STICKY;
    }
    /**
     * Formats the current time on a 12-hour clock with an AM/PM marker in the default locale, so
     * 14:05 becomes "02:05 PM". A new formatter is built on each call, so no formatter instance is
     * shared.
     */
    public static String getCurrentTime() {
        SimpleDateFormat simpleDateFormat = null;
        Date date = Calendar.getInstance().getTime();
        simpleDateFormat = new SimpleDateFormat("hh:mm a");
        return simpleDateFormat.format(date);
    }
    /**
     * Formats today as a two-digit day, the abbreviated month name and a two-digit year, joined by
     * hyphens, in the default locale; handlers store it as the receive date.
     */
    public static String getCurrentDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yy");
        return sdf.format(date);
    }
    /**
     * Returning null means clients cannot bind; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * Only logs; its instance is registered for ACTION each time a notification is posted.
     */
    public class BackgroundMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("testreceiver", "test1223");
        }
    }

    /**
     * Posts a chat notification that opens MainActivity on the matching chat. For is_group "1"
     * (group) and "2" (channel), the toUserId argument becomes selected_user_id. Otherwise userid
     * is used, and the profile photo comes from the fromUserProfile field of the last payload.
     * is_group must be non-null.
     */
    public void SendBackgroundNotification(String username, String userid, String toUserId, String msgText, String is_group) {
        Log.d("****receive_noti", username + userid + toUserId + msgText + is_group);
        // Registers the receiver for ACTION on every call, before the notification itself is
        // built.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        registerReceiver(backgroundMessageReceiver, intentFilter);
        String notificationText = "";
        // Joining with an empty string turns a null msgText into the text "null" instead of
        // throwing.
        notificationText = msgText + "";
        // The extras are read by MainActivity to open the right chat; flags such as
        // chatOpenFromNotification are passed as the strings "true" or "00", not as booleans.
        Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
        notifyIntent.putExtra("userName", username);
        Log.d("***values", username + userid);
        // The group branch also clears groupMemberList, and the channel branch adds channelAdmin
        // "true"; neither of them sets a profile photo.
        if (is_group.equals("1")) {
            notifyIntent.putExtra("selected_user_id", toUserId);
            notifyIntent.putExtra("chatOpenFromNotification", "true");
            notifyIntent.putExtra("profilePageStatus", "groupDetails");
            notifyIntent.putExtra("groupMemberList", "");
            notifyIntent.putExtra("isUserBlock", "00");
        } else if (is_group.equals("2")) {
            notifyIntent.putExtra("selected_user_id", toUserId);
            notifyIntent.putExtra("chatOpenFromNotification", "true");
            notifyIntent.putExtra("channelAdmin", "true");
            notifyIntent.putExtra("profilePageStatus", "channelCreated");
            notifyIntent.putExtra("groupMemberList", "");
            notifyIntent.putExtra("isUserBlock", "00");
        } else {
            notifyIntent.putExtra("chatOpenFromNotification", "true");
            notifyIntent.putExtra("selected_user_id", userid);
            notifyIntent.putExtra("profilePageStatus", "UserProfileDetails");
            notifyIntent.putExtra("isUserBlock", "00");
            // The same value goes into both profile_photo and profile_photo_name.
            notifyIntent.putExtra("profile_photo", fromUserProfile);
            notifyIntent.putExtra("profile_photo_name", fromUserProfile);
        }
        // Intent matching ignores extras, so the request code is the notification's id:
        // FLAG_UPDATE_CURRENT then rewrites only the intent of the chat notification this one
        // replaces, and a join-group notice (11) keeps its own.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 10, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Built without a channel id; on Android O and later the channel is set below, before
        // build.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentTitle(username).setDefaults(Notification.DEFAULT_SOUND).setContentText(notificationText).setSmallIcon(R.drawable.logo).setContentIntent(pendingIntent).setAutoCancel(true)
                .setPriority(4);
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Android O and later needs a channel for the notification to show. Creating a channel
        // with an id that already exists keeps the importance and vibration settings it was first
        // given, so changing the values here does not affect installs that already have the
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Values are in milliseconds and start with a wait, then alternate vibrating and
            // pausing.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotifyManager.createNotificationChannel(notificationChannel);

        }
        // A fixed id of 10 means each new chat, group or channel notification replaces the one
        // before it, whoever sent it, so at most one such notification is shown at a time.
        mNotifyManager.notify(10, builder.build());
    }

    /**
     * Posts a notice about group membership that opens the group's details in MainActivity. The
     * text is messagePrefix followed by groupName, so "you are added to group " and "Team" give
     * "you are added to group Team". It uses its own channel, request code and id, so it never
     * replaces a chat notification.
     */
    @SuppressLint("WrongConstant")
    public void notification_for_join_group(String groupName, String groupID, String messagePrefix) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        registerReceiver(backgroundMessageReceiver, intentFilter);
        Intent notifyIntent = new Intent(getApplicationContext(), MainActivity.class);
        notifyIntent.putExtra("userName", groupName);
        notifyIntent.putExtra("selected_user_id", groupID);
        notifyIntent.putExtra("chatOpenFromNotification", "true");
        notifyIntent.putExtra("profilePageStatus", "groupDetails");
        notifyIntent.putExtra("isUserBlock", "00");
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 11, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
        builder.setContentTitle(groupName).setDefaults(Notification.DEFAULT_SOUND).setContentText(messagePrefix + groupName).setSmallIcon(R.drawable.logo).setSmallIcon(R.drawable.logo).setContentIntent(pendingIntent).setAutoCancel(true)
                .setPriority(4);
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            @SuppressLint("WrongConstant") NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID1, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setChannelId(NOTIFICATION_CHANNEL_ID1);
            mNotifyManager.createNotificationChannel(notificationChannel);

        }
        // Id 11 replaces only the previous membership notice, leaving any chat notification shown.
        mNotifyManager.notify(11, builder.build());
    }

    /**
     * Handles an incoming chat message: it parses the payload into the shared fields, drops it if
     * the sender is blocked, routes it by isGroup, and then acknowledges it. The keys _id,
     * fromlabel, fromuser, touser, serverid, sockettype, CurrentTime and isGroup are required.
     * toUserName, toUserProfile and fromUserProfile fall back to "". message is optional and has
     * no fallback.
     */
    public Emitter.Listener receiveMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The first argument must be a JSONObject; any other payload type throws a
            // ClassCastException here, before any field is touched.
            final JSONObject data = (JSONObject) args[0];
            Log.d("**receive_msg", "" + data);
            try {
                // getString throws JSONException on a missing key. Fields assigned before that
                // point hold the new payload, and the rest keep the previous one, so a half-parsed
                // message is still routed below.
                main_server_id = data.getString("_id");
                fromlabel = data.getString("fromlabel");
                fromuser = data.getString("fromuser");
                touser = data.getString("touser");
                if (data.has("message")) {
                    messageFrom = data.getString("message");
                }
                ServerId = data.getString("serverid");
                socket_type = data.getString("sockettype");
                if (data.has("toUserName")) {
                    toUserName = data.getString("toUserName");
                } else {
                    toUserName = "";
                }
                // CurrentTime is required and stored in the field, but the handlers stamp messages
                // with getCurrentTime instead.
                currentTime = data.getString("CurrentTime");
                if (data.has("toUserProfile")) {
                    toUserProfile = data.getString("toUserProfile");
                } else {
                    toUserProfile = "";
                }
                if (data.has("fromUserProfile")) {
                    fromUserProfile = data.getString("fromUserProfile");
                } else {
                    fromUserProfile = "";
                }
                isGroup = data.getString("isGroup");

                Log.d("**receive_msg123", toUserName + " " + messageFrom);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("**jsonExe", "");
            }
            Log.d("**isGroupLog", "" + isGroup);
            // The blocked list is read from the database again for every message, so a new block
            // takes effect on the next message.
            ArrayList<ContactPojo> arrayList_blockUser = databaseHelper.getBlockUserList();
            // A sender counts as blocked when fromuser equals a blocked contact's mobile number,
            // so fromuser is matched as a phone number here.
            if (!isBlockedSender(arrayList_blockUser, fromuser)) {
                // isGroup "1" is handled as a group message, "0" as a one-to-one message and "2"
                // as a channel message. isGroup must be non-null here.
                if (isGroup.equals("1")) {
                    receiveGroupMessages("1", toUserName, touser);
                } else if (isGroup.equals("0")) {
                    receiveOneToOneMessages("0");
                }
                // Written as a separate if rather than else-if, but the values cannot overlap, so
                // at most one handler runs. Any other value, such as "3", stores nothing and posts
                // no notification, yet the message is still acknowledged.
                if (isGroup.equals("2")) {
                    Log.e("mysmscode", isGroup);
                    receiveChannelMessages("2", toUserName, touser);
                }
                // Emits the original payload back as "messageReceived" only for senders that are
                // not blocked, so messages from blocked senders are never acknowledged.
                App.mSocket.emit("messageReceived", data);
            }
        }
    };

    /**
     * Scans the list in order and returns on the first exact, case-sensitive match; an empty list
     * always gives false.
     */
    private boolean isBlockedSender(ArrayList<ContactPojo> blockedUsers, String sender) {
        for (ContactPojo blockedUser : blockedUsers) {
            if (blockedUser.getMobileNo().equals(sender)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Runs the same parse, block check, routing and acknowledgement as receiveMessage, so a call
     * event is stored and notified like a chat message whose sockettype decides how it is shown.
     */
    public Emitter.Listener receiveAudioCall = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("**receive_msg", "" + data);
            try {
                main_server_id = data.getString("_id");
                fromlabel = data.getString("fromlabel");
                fromuser = data.getString("fromuser");
                touser = data.getString("touser");
                // Unlike receiveMessage, message is required here; a call payload without it
                // throws at this point, and the fields after it keep the previous payload's
                // values.
                messageFrom = data.getString("message");
                ServerId = data.getString("serverid");
                socket_type = data.getString("sockettype");
                if (data.has("toUserName")) {
                    toUserName = data.getString("toUserName");
                } else {
                    toUserName = "";
                }
                currentTime = data.getString("CurrentTime");
                if (data.has("toUserProfile")) {
                    toUserProfile = data.getString("toUserProfile");
                } else {
                    toUserProfile = "";
                }
                if (data.has("fromUserProfile")) {
                    fromUserProfile = data.getString("fromUserProfile");
                } else {
                    fromUserProfile = "";
                }
                isGroup = data.getString("isGroup");
                Log.d("**receive_msg123", toUserName + " " + messageFrom);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("**jsonExe", "");
            }

            Log.d("**isGroupLog", "" + isGroup);


            ArrayList<ContactPojo> arrayList_blockUser = databaseHelper.getBlockUserList();
            if (!isBlockedSender(arrayList_blockUser, fromuser)) {
                if (isGroup.equals("1")) {
                    receiveGroupMessages("1", toUserName, touser);
                } else if (isGroup.equals("0")) {
                    receiveOneToOneMessages("0");
                }
                if (isGroup.equals("2")) {
                    Log.e("mysmscode", isGroup);
                    receiveChannelMessages("2", toUserName, touser);
                }
                App.mSocket.emit("messageReceived", data);
            }


        }
    };


    /**
     * Identical to the audio-call listener: the payload is stored and notified as a message, and
     * "message" is required.
     */
    public Emitter.Listener receiveVideoCall = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("**receive_msg", "" + data);
            try {
                main_server_id = data.getString("_id");
                fromlabel = data.getString("fromlabel");
                fromuser = data.getString("fromuser");
                touser = data.getString("touser");
                messageFrom = data.getString("message");
                ServerId = data.getString("serverid");
                socket_type = data.getString("sockettype");
                if (data.has("toUserName")) {
                    toUserName = data.getString("toUserName");
                } else {
                    toUserName = "";
                }
                currentTime = data.getString("CurrentTime");
                if (data.has("toUserProfile")) {
                    toUserProfile = data.getString("toUserProfile");
                } else {
                    toUserProfile = "";
                }
                if (data.has("fromUserProfile")) {
                    fromUserProfile = data.getString("fromUserProfile");
                } else {
                    fromUserProfile = "";
                }
                isGroup = data.getString("isGroup");
                Log.d("**receive_msg123", toUserName + " " + messageFrom);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("**jsonExe", "");
            }
            Log.d("**isGroupLog", "" + isGroup);
            ArrayList<ContactPojo> arrayList_blockUser = databaseHelper.getBlockUserList();
            if (!isBlockedSender(arrayList_blockUser, fromuser)) {
                if (isGroup.equals("1")) {
                    receiveGroupMessages("1", toUserName, touser);
                } else if (isGroup.equals("0")) {
                    receiveOneToOneMessages("0");
                }
                // Passes "2" as is_group, so the notification opens the channel.
                if (isGroup.equals("2")) {
                    Log.e("mysmscode", isGroup);
                    receiveChannelMessages("2", toUserName, touser);
                }
                App.mSocket.emit("messageReceived", data);
            }
        }
    };
    /**
     * The connection lifecycle listeners below only log; none of them changes state or
     * isConnected.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("***Status123", "onConnect");
        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("***Status123", "onDisconnect");
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.e("***Status", "onConnectError");
        }
    };

    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("***Status", "onReconnect");
        }
    };


    /**
     * The outgoing-event listeners below only log the payload they receive; nothing is stored.
     */
    private Emitter.Listener sendMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***sendMessage", "" + data);
        }
    };


    private Emitter.Listener sendAudioCall = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***sendAudioCall", "" + data);
        }
    };


    /**
     * Logs under the same tag as sendMessage, so in the log the two events cannot be told apart by
     * tag.
     */
    private Emitter.Listener sendVideoCall = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***sendMessage", "" + data);
        }
    };
    private Emitter.Listener sendGroupMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***sendGroupMessage", "" + data);
        }
    };

    private Emitter.Listener sendChannelMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***sendChannelMessage", "" + data);
        }
    };


    /**
     * Only logs. The service itself emits "room" with a group id when it joins a group in
     * getGroupRefresh.
     */
    private Emitter.Listener room = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***room", "" + data);
        }
    };

    private Emitter.Listener setGroupRefresh = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***setGroupRefresh", "" + data);
        }
    };

    private Emitter.Listener setChannelRefresh = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***setChannelRefresh", "" + data);
        }
    };

    private Emitter.Listener refreshGroupMembers = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***refreshGroupMembers ", "" + data);
        }
    };

    /**
     * Marks the local message whose server id matches _id as DELIVERED, then broadcasts so an open
     * chat can redraw its status ticks. If _id is missing, nothing is updated and no broadcast is
     * sent.
     */
    private Emitter.Listener updateUIOnRecieve = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***updateUIOnRecieve ", "" + data);
            try {
                String receiver_server_id = data.getString("_id");
                Log.d("**receiver_server_id", receiver_server_id);
                databaseHelper.updateMessageStatusByServerId(receiver_server_id, Status.DELIVERED);
                SocketConnectionService.this.getInstance().sendBroadcast(messageReceiveToServer);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Marks the local message with this server id as read and logs the result and the change
     * count. The broadcast is the same one used for delivery, so a receiver cannot tell read from
     * delivered without querying the database.
     */
    private Emitter.Listener updateUIOnRead = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("***updateUIOnRead ", "" + data);

            try {
                String message_id = data.getString("_id");
                Log.d("*updateUI", String.valueOf(databaseHelper.updaetMessageStatusToREAD(message_id)));
                Log.d("***count ", "" + databaseHelper.getChangesCount());
                SocketConnectionService.this.getInstance().sendBroadcast(messageReceiveToServer);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Reads the group id from touser and posts a "New member added" notice, then refetches both
     * the group and the channel member lists for that id. The two requests run asynchronously, so
     * they may complete in either order.
     */
    private Emitter.Listener getRefreshGroupMembers = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("**groupMember", "" + data);
            try {
                String groupId = data.getString("touser");
                String groupName = data.getString("groupName");
                notification_for_join_group(groupName, groupId, "New member added in group ");
                SocketConnectionService.this.getInstance().sendBroadcast(joinNewGroup);
                // The same id is sent to both endpoints. Each parser clears its list before
                // parsing, so a body that is not a JSON array with at least one element leaves
                // that list empty after a caught JSONException.
                getLatestGroupUsers(groupId);
                getLatestChannelUsers(groupId);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("**hi", "" + e.getMessage());
            }
        }
    };


    /**
     * Enqueues an asynchronous Retrofit request with App.bolokey and a "group?groupid=" path. On
     * Android, Retrofit runs the callback on the main thread, so sendResponse edits the App lists
     * there.
     */
    private void getLatestGroupUsers(String groupId) {
        RetrofitClient.getClient().create(APIService.class).getGroupList(App.bolokey, "group?groupid=" + groupId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // Retrofit's body() is null for a non-2xx response; that case is caught below
                    // and the member list is left untouched.
                    String responseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnseBody", "" + responseBody);
                    // The "getLatestGroupUsers" tag selects the only branch in sendResponse, and
                    // pojo is passed empty. Adding "" turns a null body into the text "null",
                    // which then fails to parse as JSON.
                    sendResponse("getLatestGroupUsers", "" + responseBody, "");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged, so the previous member list stays as it was.
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }

    /**
     * Rebuilds App.groupMemberList_arraylist from a JSON array whose first element holds a "users"
     * array of {usertype, user:{_id, fullname, mobile, profilePic?}}. The outer parse may throw to
     * the caller, after the list has been cleared. An error inside the member loop is caught,
     * which keeps the members already added.
     */
    public void sendResponse(String service, String response, String pojo) throws JSONException {
        JSONArray jsonArrayGroups;
        JSONObject jsonObjectUser;
        if (service.equals("getLatestGroupUsers")) {
            // The list is cleared before the response is parsed, so a parse failure leaves it
            // empty rather than stale.
            App.groupMemberList_arraylist.clear();
            Log.d("**App.groupMemberList", "" + App.groupMemberList_arraylist.size());
            jsonArrayGroups = new JSONArray(response);
            jsonObjectUser = jsonArrayGroups.getJSONObject(0);
            // Turning the array into a string and parsing it again gives the same members; the
            // string is also kept in selected_group_member.
            selected_group_member = String.valueOf(jsonObjectUser.getJSONArray("users"));
            try {
                JSONArray jsonArrayGroups1 = new JSONArray(selected_group_member);
                Log.d("**jsonArrayGroups", "" + jsonArrayGroups1);
                for (int index = 0; index < jsonArrayGroups1.length(); index++) {
                    JSONObject jsonObject_user = (JSONObject) jsonArrayGroups1.get(index);
                    JSONObject jsonObject_user1 = jsonObject_user.getJSONObject("user");
                    // Overwritten for each member; after the loop it holds the last member's
                    // usertype, not the logged-in user's.
                    loginUserStatus = jsonObject_user.getString("usertype");
                    String id = jsonObject_user1.getString("_id");
                    String full_name = jsonObject_user1.getString("fullname");
                    String mobile = jsonObject_user1.getString("mobile");
                    // A member without profilePic gets an empty icon.
                    String profilePic = "";
                    if (jsonObject_user1.has("profilePic")) {
                        profilePic = jsonObject_user1.getString("profilePic");
                    } else {
                        profilePic = "";
                    }
                    GroupPOJO listPojo = new GroupPOJO();
                    listPojo.set_id(id);
                    listPojo.setGroupname(full_name);
                    listPojo.setGroupMemberMobile(mobile);
                    listPojo.setGroupIcon(profilePic);
                    listPojo.setIsAdmin(loginUserStatus);
                    // The group admin is set to the four-letter string "null", not to a null
                    // reference.
                    listPojo.setGroupAdmin("null");
                    App.groupMemberList_arraylist.add(listPojo);
                    // Only the logged-in user's own entry, matched by the stored mobile number,
                    // sets statuAdminOrNot. Any usertype other than "user" counts as admin. If the
                    // user is not in the list, the previous value stays.
                    if (mobile.equals(Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number"))) {
                        if (loginUserStatus.equals("user")) {
                            statuAdminOrNot = "user";
                        } else {
                            statuAdminOrNot = "admin";
                        }
                    }
                    // The first member starts the string and each later one adds a comma, so three
                    // members give "id1|t1,id2|t2,id3|t3". An empty users array leaves the
                    // previous value untouched.
                    if (index == 0) {
                        update_group_user = id + "|" + loginUserStatus;
                    } else {
                        update_group_user = update_group_user + "," + id + "|" + loginUserStatus;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fetches the channel with this id from the channel endpoint and hands the body to
     * sendResponse1, which fills the channel member list.
     */
    private void getLatestChannelUsers(String groupId) {
        // Same as the group fetch but against the channel path. It passes the
        // "getLatestGroupUsers" tag because that is the string sendResponse1 checks for.
        RetrofitClient.getClient().create(APIService.class).getChannelList(App.bolokey, "channel?channelid=" + groupId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String responseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnseBody", "" + responseBody);
                    sendResponse1("getLatestGroupUsers", "" + responseBody, "");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.i("***error = ", "error" + t.getMessage());
            }
        });
    }

    /**
     * Mirrors sendResponse for channels, filling App.channelMemberList_arraylist with ChannelPojo
     * entries. It writes the same loginUserStatus, statuAdminOrNot, update_group_user and
     * selected_group_member fields, so after both fetches those fields reflect whichever response
     * was handled last.
     */
    public void sendResponse1(String service, String response, String pojo) throws JSONException {
        JSONArray jsonArrayGroups;
        JSONObject jsonObjectUser;
        if (service.equals("getLatestGroupUsers")) {
            // Cleared before parsing, so a failed or empty response leaves no channel members.
            App.channelMemberList_arraylist.clear();
            Log.d("**App.groupMemberList", "" + App.channelMemberList_arraylist.size());
            jsonArrayGroups = new JSONArray(response);
            jsonObjectUser = jsonArrayGroups.getJSONObject(0);
            selected_group_member = String.valueOf(jsonObjectUser.getJSONArray("users"));
            try {
                JSONArray jsonArrayGroups1 = new JSONArray(selected_group_member);
                Log.d("**jsonArrayGroups", "" + jsonArrayGroups1);
                for (int index = 0; index < jsonArrayGroups1.length(); index++) {
                    JSONObject jsonObject_user = (JSONObject) jsonArrayGroups1.get(index);
                    JSONObject jsonObject_user1 = jsonObject_user.getJSONObject("user");
                    loginUserStatus = jsonObject_user.getString("usertype");
                    String id = jsonObject_user1.getString("_id");
                    String full_name = jsonObject_user1.getString("fullname");
                    String mobile = jsonObject_user1.getString("mobile");
                    String profilePic = "";
                    if (jsonObject_user1.has("profilePic")) {
                        profilePic = jsonObject_user1.getString("profilePic");
                    } else {
                        profilePic = "";
                    }
                    ChannelPojo listPojo = new ChannelPojo();
                    listPojo.set_id(id);
                    listPojo.setChannelname(full_name);
                    listPojo.setChannelMemberMobile(mobile);
                    listPojo.setChannelIcon(profilePic);
                    listPojo.setIsAdmin(loginUserStatus);
                    // The channel admin is the string "null", as in the group parser.
                    listPojo.setChannelAdmin("null");
                    App.channelMemberList_arraylist.add(listPojo);
                    if (mobile.equals(Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number"))) {
                        if (loginUserStatus.equals("user")) {
                            statuAdminOrNot = "user";
                        } else {
                            statuAdminOrNot = "admin";
                        }
                    }
                    if (index == 0) {
                        update_group_user = id + "|" + loginUserStatus;
                    } else {
                        update_group_user = update_group_user + "," + id + "|" + loginUserStatus;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Acts on the payload's flag. createGroup and addParticipants emit "room" with the group id,
     * post a membership notice with their own prefix, and broadcast. removeFromGroup emits
     * "leaveroom" and broadcasts without a notice. Any other flag does nothing.
     */
    private Emitter.Listener getGroupRefresh = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            final JSONObject data = (JSONObject) args[0];
            Log.d("**getGroupRefresh", "" + data);
            try {
                String flag = data.getString("flag");
                Log.d("**flag", flag);
                if (flag.equals("createGroup")) {
                    // groupName is required for both joining flags; without it, the JSONException
                    // is raised before room is emitted, so the group is not joined.
                    String groupId = data.getString("groupId");
                    String groupName = data.getString("groupName");
                    App.mSocket.emit("room", groupId);
                    Log.d("**logg", groupId);
                    notification_for_join_group(groupName, groupId, "you are invited to join ");
                    SocketConnectionService.this.getInstance().sendBroadcast(joinNewGroup);
                } else if (flag.equals("addParticipants")) {
                    String groupId = data.getString("groupId");
                    String groupName = data.getString("groupName");
                    App.mSocket.emit("room", groupId);
                    Log.d("**logg", groupId);
                    notification_for_join_group(groupName, groupId, "you are added to group ");
                    SocketConnectionService.this.getInstance().sendBroadcast(joinNewGroup);
                } else if (flag.equals("removeFromGroup")) {
                    // Only groupId is read here, so a removal payload needs no group name.
                    String groupId = data.getString("groupId");
                    App.mSocket.emit("leaveroom", groupId);
                    SocketConnectionService.this.getInstance().sendBroadcast(joinNewGroup);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Stores and announces a one-to-one message from the parsed fields. It first picks the
     * notification text from sockettype: images, location, doc as "Document", audio as "Audio",
     * contacts, or else the message text. It then posts a notification only while no chat window
     * is open, stores the message, records the conversation and broadcasts.
     */
    public void receiveOneToOneMessages(String is_group) {
        String notificationText = "";
        if (socket_type.equals("images")) {
            notificationText = "images";
        } else if (socket_type.equals("location")) {
            notificationText = "location";
        } else if (socket_type.equals("doc")) {
            notificationText = "Document";
        } else if (socket_type.equals("audio")) {
            notificationText = "Audio";
        } else if (socket_type.equals("contacts")) {
            notificationText = "contacts";
        } else {
            notificationText = messageFrom;
        }
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsChat);
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsGroup);
        // chatWindowOpenIsChat is compared as a string, so only the exact value "false" triggers a
        // notification; any other value, including "False", suppresses it.
        if (((App) getApplication()).chatWindowOpenIsChat.equals("false")) {
            SendBackgroundNotification(fromlabel, fromuser, touser, notificationText, is_group);
        }
        // The same sockettype values pick a receive view type; any other value, including plain
        // text, maps to UserType.SELF.
        ChatMessage chatMessage1 = new ChatMessage();
        if (socket_type != null) {
            if (socket_type.equals("images")) {
                chatMessage1.setUserType(UserType.RECEIVE_IMAGES);
            } else if (socket_type.equals("location")) {
                chatMessage1.setUserType(UserType.RECEIVE_location);
            } else if (socket_type.equals("doc")) {
                chatMessage1.setUserType(UserType.RECEIVE_doc);
            } else if (socket_type.equals("audio")) {
                chatMessage1.setUserType(UserType.RECEIVE_audio);
            } else if (socket_type.equals("contacts")) {
                chatMessage1.setUserType(UserType.RECEIVE_Contact);
            } else {
                chatMessage1.setUserType(UserType.SELF);
            }
        }
        // Local receive time and date are used instead of the payload's CurrentTime. New rows
        // start as DELIVERED with isReadMsg "false" and isGroup "0".
        chatMessage1.setServer_id(main_server_id);
        chatMessage1.setSockettype(socket_type);
        chatMessage1.setServerid(ServerId);
        chatMessage1.setFromUserName(fromlabel);
        chatMessage1.setFromUserId(fromuser);
        chatMessage1.setToUserId(touser);
        chatMessage1.setMessageStatus(Status.DELIVERED);
        chatMessage1.setMessageText(messageFrom);
        chatMessage1.setMessageTime(new Date().getTime());
        chatMessage1.setToUserProfile(toUserProfile);
        chatMessage1.setToUserName(toUserName);
        chatMessage1.setCurrentTime(getCurrentTime());
        chatMessage1.setIsReadMsg("false");
        chatMessage1.setIsGroup("0");
        chatMessage1.setMessageReceiveDate(getCurrentDate());
        Log.d("**getCurrentDate", "" + getCurrentDate());
        // A document gets an empty physical path and every other type gets "no".
        if (socket_type.equals("doc")) {
            chatMessage1.setActual_physical_path("");
        } else {
            chatMessage1.setActual_physical_path("no");
        }
        // The sender is looked up in contacts by fromuser, so the stored flag is "Yes" only if
        // that value is a saved mobile number.
        boolean isInContacts = databaseHelper.checkIfMobilePresent(fromuser);
        if (!isInContacts) {
            chatMessage1.setUserInContacts("No");
        } else {
            chatMessage1.setUserInContacts("Yes");
        }
        ((App) getApplication()).chatMessages.add(chatMessage1);
        databaseHelper.insertData(chatMessage1);
        Log.d("***chekc","" + fromuser);
        // fromuser is passed as both the contact id and the mobile number, and the sender's
        // profile image comes from fromUserProfile.
        conversationList(fromlabel, fromuser, fromuser, fromUserProfile);
        Log.d("select_group_id", "" + ServerId);
        // The lookup uses MainActivity.selected_user_id, the currently selected chat; its latest row
        // joins the static list only when this sender is that chat's peer.
        ArrayList<ChatMessage> ChatMasges = databaseHelper.getPerticularUserChatData(MainActivity.selected_user_id, "0");
        if (ChatMasges.size() > 1) {
            Log.e("ChatMSG", "" + ChatMasges.get(1).getMessageReceiveDate());
        }
        // The copy keeps only the fields set below; server_id, toUserProfile and the physical path
        // of the stored row are not carried over.
        if (ChatMasges.size() > 0 && fromuser.equals(MainActivity.selected_user_id)) {
            ChatMessage listPojo = new ChatMessage();
            listPojo.setAuto_increment_chat_id(ChatMasges.get(0).getAuto_increment_chat_id());
            listPojo.setFromUserName(ChatMasges.get(0).getFromUserName());
            listPojo.setToUserName(ChatMasges.get(0).getToUserName());
            listPojo.setFromUserId(ChatMasges.get(0).getFromUserId());
            listPojo.setToUserId(ChatMasges.get(0).getToUserId());
            listPojo.setMessageStatus(ChatMasges.get(0).getMessageStatus());
            listPojo.setMessageText(ChatMasges.get(0).getMessageText());
            listPojo.setUserType(ChatMasges.get(0).getUserType());
            listPojo.setMessageTime(ChatMasges.get(0).getMessageTime());
            listPojo.setSockettype(ChatMasges.get(0).getSockettype());
            listPojo.setServerid(ChatMasges.get(0).getServerid());
            listPojo.setCurrentTime(ChatMasges.get(0).getCurrentTime());
            listPojo.setIsReadMsg(ChatMasges.get(0).getIsReadMsg());
            listPojo.setIsGroup(ChatMasges.get(0).getIsGroup());
            listPojo.setMessageReceiveDate(ChatMasges.get(0).getMessageReceiveDate());
            listPojo.setUserInContacts(ChatMasges.get(0).getUserInContacts());
            seprated_chatMessages.add(listPojo);
            Log.d("**contact_not_added", "" + ChatMasges.get(0).getServerid());
        }
        // A new adapter is built over the static list each time; the activity reads it through the
        // static listAdapter field.
        listAdapter = new ChatListAdapter(seprated_chatMessages, getApplicationContext());
        listAdapter.notifyDataSetChanged();
        // Both intents carry the same action, so a receiver registered for it is triggered twice
        // for each message.
        SocketConnectionService.this.getInstance().sendBroadcast(sendJoinUserToActivity);
        SocketConnectionService.this.getInstance().sendBroadcast(sendDataToActivity);
    }

    /*--------------Channel socket messages------------------*/

    public void receiveChannelMessages(String is_group, String groupName, String groupId) {
        // Follows the same steps as the one-to-one handler for a channel, with these differences:
        // the notification is gated on chatWindowOpenIsGroup and titled with the channel name from
        // toUserName; the row is stored with isGroup "2" and the channel id as its recipient; and
        // no contact check or conversation entry is made.
        String notificationText = "";
        if (socket_type.equals("images")) {
            notificationText = "images";
        } else if (socket_type.equals("location")) {
            notificationText = "location";
        } else if (socket_type.equals("doc")) {
            notificationText = "Document";
        } else if (socket_type.equals("audio")) {
            notificationText = "Audio";
        } else if (socket_type.equals("contacts")) {
            notificationText = "contacts";
        } else {
            notificationText = messageFrom;
        }
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsChat);
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsGroup);
        if (((App) getApplication()).chatWindowOpenIsGroup.equals("false")) {
            // fromuser goes in as userid, but because is_group is "2", the notification opens the
            // channel given by groupId.
            SendBackgroundNotification(groupName, fromuser, groupId, notificationText, is_group);
        }
        ChatMessage listPojo = new ChatMessage();
        if (socket_type != null) {
            if (socket_type.equals("images")) {
                listPojo.setUserType(UserType.RECEIVE_IMAGES);
            } else if (socket_type.equals("location")) {
                listPojo.setUserType(UserType.RECEIVE_location);
            } else if (socket_type.equals("doc")) {
                listPojo.setUserType(UserType.RECEIVE_doc);
            } else if (socket_type.equals("audio")) {
                listPojo.setUserType(UserType.RECEIVE_audio);
            } else if (socket_type.equals("contacts")) {
                listPojo.setUserType(UserType.RECEIVE_Contact);
            } else {
                listPojo.setUserType(UserType.SELF);
            }
        }
        listPojo.setSockettype(socket_type);
        listPojo.setServerid(ServerId);
        listPojo.setFromUserName(fromlabel);
        listPojo.setFromUserId(fromuser);
        listPojo.setToUserName(toUserName);
        // The recipient is the channel id taken from the payload's touser, not a user, so channel
        // rows are queried by that id.
        listPojo.setToUserId(groupId);
        listPojo.setMessageStatus(Status.DELIVERED);
        listPojo.setMessageText(messageFrom);
        listPojo.setMessageTime(new Date().getTime());
        listPojo.setToUserProfile(toUserProfile);
        listPojo.setCurrentTime(getCurrentTime());
        listPojo.setIsReadMsg("false");
        // isGroup "2" marks a channel row; the lookup below asks for that same value.
        listPojo.setIsGroup("2");
        listPojo.setServer_id(main_server_id);
        listPojo.setMessageReceiveDate(getCurrentDate());
        Log.d("**getCurrentDate", "" + getCurrentDate());
        databaseHelper.insertData(listPojo);
        // The message time is the channel's from the payload; the lookup uses the currently
        // selected chat, whose latest row joins the list only when it is this channel.
        databaseHelper.updateGroupMsgTime(groupId);
        ArrayList<ChatMessage> ChatMasges = databaseHelper.getGroupMsgPerticular(MainActivity.selected_user_id, "2");
        if (ChatMasges.size() > 0 && groupId.equals(MainActivity.selected_user_id)) {
            ChatMessage listPojo1 = new ChatMessage();
            listPojo1.setFromUserName(ChatMasges.get(0).getFromUserName());
            listPojo1.setFromUserId(ChatMasges.get(0).getFromUserId());
            listPojo1.setToUserId(ChatMasges.get(0).getToUserId());
            listPojo1.setToUserName(ChatMasges.get(0).getToUserName());
            listPojo1.setMessageStatus(ChatMasges.get(0).getMessageStatus());
            listPojo1.setMessageText(ChatMasges.get(0).getMessageText());
            listPojo1.setUserType(ChatMasges.get(0).getUserType());
            listPojo1.setMessageTime(ChatMasges.get(0).getMessageTime());
            listPojo1.setSockettype(ChatMasges.get(0).getSockettype());
            listPojo1.setServerid(ChatMasges.get(0).getServerid());
            listPojo1.setCurrentTime(ChatMasges.get(0).getCurrentTime());
            listPojo1.setIsReadMsg(ChatMasges.get(0).getIsReadMsg());
            listPojo1.setIsGroup(ChatMasges.get(0).getIsGroup());
            listPojo1.setMessageReceiveDate(ChatMasges.get(0).getMessageReceiveDate());
            seprated_chatMessages_groups.add(listPojo1);
        }
        // The adapter wraps the list shared with group messages, so its rows can mix groups and
        // channels.
        listAdapter = new ChatListAdapter(seprated_chatMessages_groups, getApplicationContext());
        listAdapter.notifyDataSetChanged();
        SocketConnectionService.this.getInstance().sendBroadcast(sendJoinUserToActivity);
        SocketConnectionService.this.getInstance().sendBroadcast(sendDataToActivity);
        // A third broadcast on the same action, so a receiver registered for it fires three times
        // for each channel message.
        SocketConnectionService.this.getInstance().sendBroadcast(receiveChannelMessage);
    }

    /*--------------Group socket messages------------------*/
    public void receiveGroupMessages(String is_group, String groupName, String groupId) {
        // Same flow as the channel handler but for groups: the row is stored with isGroup "1", the
        // lookup asks for "1", and the extra broadcast uses receiveGroupMessage.
        String notificationText = "";
        if (socket_type.equals("images")) {
            notificationText = "images";
        } else if (socket_type.equals("location")) {
            notificationText = "location";
        } else if (socket_type.equals("doc")) {
            notificationText = "Document";
        } else if (socket_type.equals("audio")) {
            notificationText = "Audio";
        } else if (socket_type.equals("contacts")) {
            notificationText = "contacts";
        } else {
            notificationText = messageFrom;
        }
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsChat);
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsGroup);
        // Groups and channels share the chatWindowOpenIsGroup flag, so an open group window also
        // suppresses channel notifications, and the reverse.
        if (((App) getApplication()).chatWindowOpenIsGroup.equals("false")) {
            SendBackgroundNotification(groupName, fromuser, groupId, notificationText, is_group);
        }
        ChatMessage listPojo = new ChatMessage();
        if (socket_type != null) {
            if (socket_type.equals("images")) {
                listPojo.setUserType(UserType.RECEIVE_IMAGES);
            } else if (socket_type.equals("location")) {
                listPojo.setUserType(UserType.RECEIVE_location);
            } else if (socket_type.equals("doc")) {
                listPojo.setUserType(UserType.RECEIVE_doc);
            } else if (socket_type.equals("audio")) {
                listPojo.setUserType(UserType.RECEIVE_audio);
            } else if (socket_type.equals("contacts")) {
                listPojo.setUserType(UserType.RECEIVE_Contact);
            } else {
                listPojo.setUserType(UserType.SELF);
            }
        }
        listPojo.setSockettype(socket_type);
        listPojo.setServerid(ServerId);
        listPojo.setFromUserName(fromlabel);
        listPojo.setFromUserId(fromuser);
        listPojo.setToUserName(toUserName);
        listPojo.setToUserId(groupId);
        listPojo.setMessageStatus(Status.DELIVERED);
        listPojo.setMessageText(messageFrom);
        listPojo.setMessageTime(new Date().getTime());
        listPojo.setToUserProfile(toUserProfile);
        listPojo.setCurrentTime(getCurrentTime());
        listPojo.setIsReadMsg("false");
        listPojo.setIsGroup("1");
        listPojo.setServer_id(main_server_id);
        listPojo.setMessageReceiveDate(getCurrentDate());
        Log.d("**getCurrentDate", "" + getCurrentDate());
        databaseHelper.insertData(listPojo);
        // The database insert happens before updateGroupMsgTime and the lookup, so the lookup
        // below can return the message just stored.
        databaseHelper.updateGroupMsgTime(groupId);
        ArrayList<ChatMessage> ChatMasges = databaseHelper.getGroupMsgPerticular(MainActivity.selected_user_id, "1");
        // Only when the selected chat is this group is its latest row copied into the shared
        // groups list; otherwise the list is left unchanged.
        if (ChatMasges.size() > 0 && groupId.equals(MainActivity.selected_user_id)) {
            ChatMessage listPojo1 = new ChatMessage();
            listPojo1.setFromUserName(ChatMasges.get(0).getFromUserName());
            listPojo1.setFromUserId(ChatMasges.get(0).getFromUserId());
            listPojo1.setToUserId(ChatMasges.get(0).getToUserId());
            listPojo1.setToUserName(ChatMasges.get(0).getToUserName());
            listPojo1.setMessageStatus(ChatMasges.get(0).getMessageStatus());
            listPojo1.setMessageText(ChatMasges.get(0).getMessageText());
            listPojo1.setUserType(ChatMasges.get(0).getUserType());
            listPojo1.setMessageTime(ChatMasges.get(0).getMessageTime());
            listPojo1.setSockettype(ChatMasges.get(0).getSockettype());
            listPojo1.setServerid(ChatMasges.get(0).getServerid());
            listPojo1.setCurrentTime(ChatMasges.get(0).getCurrentTime());
            listPojo1.setIsReadMsg(ChatMasges.get(0).getIsReadMsg());
            listPojo1.setIsGroup(ChatMasges.get(0).getIsGroup());
            listPojo1.setMessageReceiveDate(ChatMasges.get(0).getMessageReceiveDate());
            seprated_chatMessages_groups.add(listPojo1);
        }
        listAdapter = new ChatListAdapter(seprated_chatMessages_groups, getApplicationContext());
        listAdapter.notifyDataSetChanged();
        SocketConnectionService.this.getInstance().sendBroadcast(sendJoinUserToActivity);
        SocketConnectionService.this.getInstance().sendBroadcast(sendDataToActivity);
        SocketConnectionService.this.getInstance().sendBroadcast(receiveGroupMessage);
    }

    /**
     * Records the sender as a conversation. It adds a ContactPojo to the App's in-memory list and
     * to the database, then reloads every conversation from the database into a new adapter and
     * broadcasts. The in-memory add runs on every message, so a sender who writes three times
     * appears there three times.
     */
    public void conversationList(String dtl_from_username, String dtl_from_userid, String dtl_from_mobile, String dtl_from_profile_image) {
        Log.d("**ww", MainActivity.toUserServerId + dtl_from_userid + dtl_from_mobile + dtl_from_profile_image);
        ContactPojo listPojo = new ContactPojo();
        // toUserServerId is copied from MainActivity's static field, not from the payload, so it
        // reflects whatever chat MainActivity last set.
        listPojo.setToUserServerId(MainActivity.toUserServerId);
        listPojo.setEmail_id("");
        listPojo.setName(dtl_from_username);
        listPojo.setv("");
        listPojo.setId(dtl_from_userid);
        listPojo.setMobileNo(dtl_from_mobile);
        // The photo is always the bundled default drawable, while profile_image carries the
        // payload's profile value.
        listPojo.setPhoto(R.drawable.profile_one);
        listPojo.setSelected(false);
        listPojo.setProfile_image(dtl_from_profile_image);
        ((App) getApplication()).arrayList_Connected_user.add(listPojo);
        databaseHelper.insertConverstaionData(listPojo);
        ArrayList<ContactPojo> ConverstaionMasges = databaseHelper.getConversationById();
        contactAdapter = new ContactAdapter(getApplicationContext(), ConverstaionMasges, "UserProfileDetails");
        contactAdapter.notifyDataSetChanged();
        // Sent after the database reload so a receiver that queries conversations sees the new
        // entry.
        SocketConnectionService.this.getInstance().sendBroadcast(updateConversationList);
    }

}
