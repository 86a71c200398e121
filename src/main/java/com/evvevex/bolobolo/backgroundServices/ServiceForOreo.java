/*
 * Keeps the app's socket.io connection listening in the background as a JobDispatcher job, turning
 * incoming chat, group, channel, receipt and membership events into database rows, notifications
 * and broadcasts. onStartJob runs BackgroundTask, which clears and re-registers every listener on
 * the socket held by App and connects it, then ends the job; onDestroy schedules the next run
 * while a user id is saved, so runs follow one another. receiveMessage parses each payload into
 * instance fields that receiveOneToOneMessages, receiveGroupMessages and receiveChannelMessages
 * then read, so parsing must come first, and it acknowledges with "messageReceived" once they
 * return. Membership events post a notice and refetch member lists over Retrofit, whose replies
 * refill App's member lists and the static role fields that other screens read.
 */
package com.evvevex.bolobolo.backgroundServices;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.evvevex.bolobolo.R;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.adapter.ChatListAdapter;
import com.evvevex.bolobolo.adapter.ContactAdapter;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.incomingcall.IncomingCallActivity;
import com.evvevex.bolobolo.model.ChannelPojo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.ContactPojo;
import com.evvevex.bolobolo.model.GroupPOJO;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;
import com.evvevex.bolobolo.utils.Constants;
import com.evvevex.bolobolo.utils.OfflineDataSend;
import com.evvevex.bolobolo.utils.Util;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.text.DateFormat;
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

import static com.evvevex.bolobolo.model.UserType.RECEIVE_Contact;
import static com.evvevex.bolobolo.model.UserType.RECEIVE_IMAGES;
import static com.evvevex.bolobolo.model.UserType.RECEIVE_audio;
import static com.evvevex.bolobolo.model.UserType.RECEIVE_doc;
import static com.evvevex.bolobolo.model.UserType.RECEIVE_location;
import static com.evvevex.bolobolo.model.UserType.SELF;

/**
 * JobService from the Firebase JobDispatcher library: the dispatcher creates it, calls onStartJob,
 * and later onDestroy. Nothing in this class disconnects the process-wide socket it configures, so
 * the socket and its listeners outlast each job run.
 */
public class ServiceForOreo extends JobService {
   /**
    * Task of the current run. onStopJob cancels it, so it has to exist before the dispatcher can
    * stop the job; onStartJob assigns it before returning.
    */
   BackgroundTask backgroundTask;
    public static String service_start = "false";
    /**
     * Set to the application context only after a run's task completes; every broadcast goes
     * through Instance instead.
     */
    public Context context;

    static final String ACTION = "BackgroundMessage";
    /**
     * All seven broadcast actions hold the same string, so every Intent built from them in
     * onCreate carries one action. A receiver registered for any of these constants gets every
     * broadcast this service sends, and the intents can't be told apart by action.
     */
    public static final String BROADCAST_ACTION = "Hello World";
    public static final String BROADCAST_ACTION_1 = "Hello World";
    public static final String BROADCAST_ACTION_2 = "Hello World";
    public static final String BROADCAST_ACTION_3 = "Hello World";
    public static final String BROADCAST_ACTION_4 = "Hello World";
    public static final String BROADCAST_ACTION_5 = "Hello World";
    public static final String BROADCAST_ACTION_6 = "Hello World";


    /**
     * Channel id for chat-message notifications. NOTIFICATION_CHANNEL_ID1 is the channel for
     * membership notices, so on Android 8.0 and later the two kinds keep separate user settings.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";
    public static final String NOTIFICATION_CHANNEL_ID1 = "10002";

    /**
     * Broadcast intents are created once in onCreate and resent unchanged. None carries extras, so
     * receivers have to reread the database or the static lists to see what changed.
     */
    Intent sendDataToActivity, sendConnectUserToActivity, joinNewGroup,
            sendJoinUserToActivity, messageReceiveToServer, updateConversationList, receiveGroupMessage, receiveChannelMessage;
    public static Boolean isConnected = false;
    DatabaseHelper databaseHelper;
    /**
     * State of the most recently parsed message. receiveMessage writes these fields, and the
     * receive*Messages methods, SendBackgroundNotification and conversationList read them, so each
     * message must be parsed before it is handled. socket_type starts as "text", and
     * selected_group_member holds the last fetched member array as text.
     */
    String main_server_id = null, fromlabel = null, fromuser = null, touser = null, ServerId = null,
            socket_type = "text", toUserName = null, toUserProfile = null, fromUserProfile = null,
            currentTime = null, isGroup = null, selected_group_member;

    /**
     * Holds messages received from the peer of the chat selected in MainActivity. It is static, so
     * it outlives the service instance, and the adapter built over it shares it. Entries are only
     * ever appended here.
     */
    public static ArrayList<ChatMessage> seprated_chatMessages = new ArrayList<>();

    /**
     * Group and channel counterpart of seprated_chatMessages; group and channel messages both
     * append to this one list.
     */
    public static ArrayList<ChatMessage> seprated_chatMessages_groups = new ArrayList<>();
    /**
     * Group or channel id of the last received message, copied from its touser. The receive
     * methods pass it to the database to bump that conversation's message time.
     */
    public static String receiveMessageGroupId = "0";

    public static int chatCount = 0, groupChatCount = 0;
    /**
     * Application context, set in onCreate. Every listener broadcasts through it. Listeners are
     * registered only by onStartJob's task, which runs after onCreate, so Instance is set by the
     * time any broadcast goes out.
     */
    public Context Instance;
    /**
     * Replaced by a fresh adapter after each received message, built over the list that message
     * was added to.
     */
    public static ChatListAdapter chatListAdapter;
    ContactAdapter contactAdapter;
    private GcmNetworkManager mGcmNetworkManager;

    /**
     * Member-role state written by sendResponse and sendResponse1. loginUserStatus ends as the
     * last member's usertype, statuAdminOrNot reflects the logged-in user's own role, and
     * update_group_user holds the "id|usertype" list of the last group or channel fetched.
     */
    public static String loginUserStatus = "", statuAdminOrNot = "admin", update_group_user = null;

    /**
     * Text and reply-reference fields of the last message; receiveMessage assigns them only when
     * their keys are present.
     */
    String messageFrom = null, messagemode = null, referencemessageid = null,
            referencemessage = null, referencesocketType = null;

    /**
     * Starts a run and returns true, so the job stays active while BackgroundTask works off the
     * main thread; the task's onPostExecute then ends the job with jobFinished(job, false), asking
     * for no reschedule. jobFinished leaves the socket alone, so it stays connected with its
     * listeners. The next run comes from onDestroy.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public boolean onStartJob(final JobParameters job) {
        backgroundTask = new BackgroundTask() {
            @Override
            protected void onPostExecute(String s) {
                // onPostExecute runs on the main thread after the listeners are registered and
                // connect() has been called. connect() does not wait for the handshake, so the job
                // can end while the connection is still being made.
                jobFinished(job, false);
                context = getApplicationContext();
                Log.d("****methodCheck", "onStartJob");
            }
        };
        backgroundTask.execute();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Cancelling affects only a task that has not finished yet. Returning false tells the
        // dispatcher not to retry this run.
        backgroundTask.cancel(true);
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.Instance = getApplicationContext();

        // Each intent is created once here and reused for every broadcast. BROADCAST_ACTION_6
        // backs both the group intent and the channel intent.
        sendDataToActivity = new Intent(BROADCAST_ACTION);
        sendConnectUserToActivity = new Intent(BROADCAST_ACTION_1);
        sendJoinUserToActivity = new Intent(BROADCAST_ACTION_2);
        joinNewGroup = new Intent(BROADCAST_ACTION_3);
        messageReceiveToServer = new Intent(BROADCAST_ACTION_4);
        updateConversationList = new Intent(BROADCAST_ACTION_5);
        receiveGroupMessage = new Intent(BROADCAST_ACTION_6);
        receiveChannelMessage = new Intent(BROADCAST_ACTION_6);
        // One helper serves every listener for the life of this service instance.
        databaseHelper = new DatabaseHelper(getApplicationContext());

        // The process's socket is made here, before the first run's task: the offline rows are
        // emitted on it and go out once onStartJob connects it.
        App.mSocket = ((App) getApplication()).getSocket();
        OfflineDataSend.sendOfflineContent(this);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        String login_user_id = Constants.retrieveSharedPreference(getApplicationContext(), "login_user_id");
        Log.d("**1_id11", login_user_id + "");
        // Reschedule the job as long as a user is logged in
        if (!login_user_id.equals("false")) {
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));

            // One-shot job that replaces any pending job tagged "my_job_tag". It may start 1 to 2
            // seconds after scheduling and needs a network of any kind. With Lifetime.FOREVER it
            // survives a reboot. Each run's onDestroy schedules the next, which is what makes the
            // chain repeat although setRecurring is false.
            Job myJob = dispatcher.newJobBuilder()
                    .setService(ServiceForOreo.class)
                    .setLifetime(Lifetime.FOREVER)
                    .setRecurring(false)
                    .setTag("my_job_tag")
                    .setTrigger(Trigger.executionWindow(1, 2))
                    .setRetryStrategy(RetryStrategy.DEFAULT_LINEAR)
                    .setReplaceCurrent(true)
                    .setConstraints(Constraint.ON_ANY_NETWORK)
                    .build();

            // mustSchedule throws when scheduling fails, instead of returning a result code, so a
            // failure surfaces as an exception from onDestroy.
            dispatcher.mustSchedule(myJob);

        }
    }

    /**
     * Writes a task item in the background, then, on the main thread, schedules a one-off
     * GcmNetworkManager task for it.
     */
    private class AddTask extends AsyncTask<TaskItem, Void, TaskItem> {

        private Context mContext;

        public AddTask(Context context) {
            mContext = context;
        }

        @Override
        protected TaskItem doInBackground(TaskItem... params) {
            // Only the first item passed to execute() is handled.
            TaskItem taskItem = params[0];
            CodelabUtil.addTaskItemToFile(mContext, taskItem);
            return taskItem;
        }

        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(TaskItem taskItem) {
            mGcmNetworkManager = GcmNetworkManager.getInstance(ServiceForOreo.this);
            Log.e("TaskTaskSchedule400", "TaskSchedule");
            // Only items whose type is exactly "Oneoff Task" get scheduled; an item of any other
            // type is written to the file and nothing more.
            if (taskItem.getType().equals("Oneoff Task")) {
                Bundle taskExtras = new Bundle();
                taskExtras.putString("taskId", taskItem.getId());

                // The task runs BestTimeService once, between 0 and 10 seconds from now, and only
                // while a network is connected. Its tag and its "taskId" extra both carry the
                // item's id.
                OneoffTask oneoff = new OneoffTask.Builder()
                        .setService(BestTimeService.class)
                        .setTag(taskItem.getId())
                        .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                        .setExecutionWindow(0L, 10L)
                        .setExtras(taskExtras)
                        .build();
                mGcmNetworkManager.schedule(oneoff);

            }
        }


    }

    /**
     * Registers every listener before connect(), so events that arrive right after connecting are
     * not missed. socket.io's on() appends, so the listeners of an earlier run are removed first.
     */
    @SuppressLint( "StaticFieldLeak")
    public class BackgroundTask extends AsyncTask<Void, Void, String> {
        /**
         * Runs on a background thread, so listener setup and connect() stay off the main thread.
         * The returned string is only a marker; onPostExecute ignores it.
         */
        @Override
        protected String doInBackground(Void... params) {
            // Fetched again on each run, so the listeners land on whatever socket App currently
            // holds.
            App.mSocket = ((App) ServiceForOreo.this.getApplication()).getSocket();
            // Every run gets the same socket: the listeners of earlier runs go first, or each
            // event would be handled once per run.
            App.mSocket.off();
            App.mSocket.on(Socket.EVENT_CONNECT, onConnect);
            App.mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            App.mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            App.mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            App.mSocket.on("reconnect", onReconnect);
            App.mSocket.on("sendMessage", sendMessage);
            App.mSocket.on("receiveMessage", receiveMessage);
            App.mSocket.on("sendGroupMessage", sendGroupMessage);
            App.mSocket.on("sendChannelMessage", sendChannelMessage);
            App.mSocket.on("sendAudioCall", sendAudioCall);
            App.mSocket.on("room", room);
            App.mSocket.on("setGroupRefresh", setGroupRefresh);
            App.mSocket.on("getGroupRefresh", getGroupRefresh);
            App.mSocket.on("refreshGroupMembers", refreshGroupMembers);
            App.mSocket.on("setRefreshGroupMembers", getRefreshGroupMembers);
            App.mSocket.on("updateUIOnRecieve", updateUIOnRecieve);
            App.mSocket.on("updateUIOnRead", updateUIOnRead);
            // Connects only after every listener is attached.
            App.mSocket.connect();
            return "Background Job";
        }
    }

    /**
     * Day, short month name and two-digit year, in the default locale and time zone; stored as
     * each received message's date.
     */
    public static String getCurrentDate() {
        Date todaysDate = new Date();
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yy");
        return df.format(todaysDate);
    }

    /**
     * 12-hour clock with an AM/PM marker, so 14:05 formats as "02:05 PM". This is the displayed
     * time of a received message, taken at arrival rather than from the payload's CurrentTime.
     */
    public static String getCurrentTime() {
        Calendar cal = Calendar.getInstance();
        Date currentLocalTime = cal.getTime();
        DateFormat date = new SimpleDateFormat("hh:mm a");
        // you can get seconds by adding  "...:ss" to it
        return date.format(currentLocalTime);
    }

    /**
     * Posts or replaces the single chat notification (id 10). isGroup picks the screen
     * MainActivity opens: "1" gives group details, "2" the channel, "0" the sender's profile, and
     * any other value passes only the title.
     */
    public void SendBackgroundNotification(String messageTitle, String fromUserId,
                                           String toUserId, String messageText, String isGroup) {
        Log.d("****receive_noti", messageTitle + fromUserId + toUserId + messageText + isGroup);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ServiceForOreo.ACTION);

        // Concatenation turns a null text into the string "null".
        String mess = "" + messageText;
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

        notificationIntent.putExtra("userName", messageTitle);

        Log.d("***values", messageTitle + fromUserId);
        // For groups and channels, the chat to open is the conversation id (toUserId), not the
        // sender.
        if (isGroup.equals("1")) {
            notificationIntent.putExtra("selected_user_id", toUserId);
            notificationIntent.putExtra("chatOpenFromNotification", "true");
            notificationIntent.putExtra("profilePageStatus", "groupDetails");
            notificationIntent.putExtra("groupMemberList", "");
            notificationIntent.putExtra("isUserBlock", "00");
        }
        // This chain is separate from the "1" check above, but the values exclude each other, so
        // at most one set of extras is added.
        if (isGroup.equals("2")) {
            notificationIntent.putExtra("selected_user_id", toUserId);
            notificationIntent.putExtra("chatOpenFromNotification", "true");
            notificationIntent.putExtra("channelAdmin", "true");
            notificationIntent.putExtra("profilePageStatus", "channelCreated");
            notificationIntent.putExtra("groupMemberList", "");
            notificationIntent.putExtra("isUserBlock", "00");
        } else if (isGroup.equals("0")) {
            notificationIntent.putExtra("chatOpenFromNotification", "true");
            // A one-to-one chat is keyed by the sender's id.
            notificationIntent.putExtra("selected_user_id", fromUserId);
            notificationIntent.putExtra("profilePageStatus", "UserProfileDetails");
            notificationIntent.putExtra("isUserBlock", "00");
            // fromUserProfile is the field parsed from the last message, not a parameter.
            notificationIntent.putExtra("profile_photo", fromUserProfile);
            notificationIntent.putExtra("profile_photo_name", fromUserProfile);
        }

        // A PendingIntent's identity ignores extras, so the request code is the notification's id:
        // FLAG_UPDATE_CURRENT then rewrites only the intent of the message notification this one
        // replaces, and a membership notice (11) keeps its own.
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 10, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Built without a channel id. On Android 8.0 and later, setChannelId below supplies one;
        // without a channel the system does not show the notification there.
        android.support.v4.app.NotificationCompat.Builder notification = new android.support.v4.app.NotificationCompat.Builder(getApplicationContext());

        notification.setContentTitle(messageTitle)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(mess)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(4);


        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Creating the channel on every call is allowed. Once a channel exists, later calls leave
        // its importance, lights and vibration as first set, so editing these lines changes
        // nothing on a device until the channel is deleted or the app data is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The first value is the delay before vibrating starts; the values after it alternate
            // between vibrating and pausing, in milliseconds.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notification.setChannelId(NOTIFICATION_CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);

        }
        // Because the id is fixed, each new message replaces the previous message notification
        // instead of adding another; membership notices use 11 and stay separate.
        notificationManager.notify(10, notification.build());
    }

    @SuppressLint("WrongConstant")
    public void notification_for_join_group(String groupName, String groupId, String newDynamicMessage) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ServiceForOreo.ACTION);
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        notificationIntent.putExtra("userName", groupName);
        notificationIntent.putExtra("selected_user_id", groupId);
        notificationIntent.putExtra("chatOpenFromNotification", "true");
        notificationIntent.putExtra("profilePageStatus", "groupDetails");
        notificationIntent.putExtra("isUserBlock", "00");
        PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), 11, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext());
        notification.setContentTitle(groupName)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(newDynamicMessage + groupName)
                .setSmallIcon(R.drawable.logo)
                .setSmallIcon(R.drawable.logo)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setPriority(4);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Separate channel, so users can mute membership notices without muting messages.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID1, "NOTIFICATION_CHANNEL_NAME", importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notification.setChannelId(NOTIFICATION_CHANNEL_ID1);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(11, notification.build());
    }


    /**
     * The four connection-state listeners only log; none of them changes isConnected or any other
     * state.
     */
    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("***Status222Oreo", "onConnect");

        }
    };

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("***Status222Oreo", "onDisconnect");
        }
    };


    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("***Status", "onConnectError");
        }
    };
    private Emitter.Listener onReconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.d("***Status", "onReconnect");
        }
    };

    /**
     * Listeners for the sent-message, call, room and refresh echo events only log their payload.
     * Each cast assumes the first argument is a JSONObject.
     */
    private Emitter.Listener sendMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***sendMessage1", "" + obj);
        }
    };

    private Emitter.Listener sendAudioCall = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***sendAudioCall", "" + obj);
        }
    };

    /**
     * Handles a one-to-one message already parsed into the fields by receiveMessage. It posts an
     * optional notification, stores the database row, adds a conversation entry, updates the
     * in-memory lists, sends broadcasts, and opens a call screen for call texts. isGroup only goes
     * to the notification; the stored row is always marked "0".
     */
    public void receiveOneToOneMessages(String isGroup) {
        String mess;
        // Media kinds get a fixed preview label instead of their payload; for example, sockettype
        // "doc" shows "Document". Text and unknown kinds show the message itself.
        if (socket_type.equals("images")) {
            mess = "images";
        } else if (socket_type.equals("location")) {
            mess = "location";
        } else if (socket_type.equals("doc")) {
            mess = "Document";
        } else if (socket_type.equals("audio")) {
            mess = "Audio";
        } else if (socket_type.equals("contacts")) {
            mess = "contacts";
        } else {
            mess = messageFrom;
        }

        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsChat);
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsGroup);
        // chatWindowOpenIsChat holds the string "false" while no one-to-one chat window is open,
        // and a notification is posted only then.
        if (((App) getApplication()).chatWindowOpenIsChat.equals("false")) {
            SendBackgroundNotification(fromlabel, fromuser, touser, mess, isGroup);
        }
        ChatMessage chatMessage = new ChatMessage();

        // Received media types map to their RECEIVE_ view types; text and any unrecognised type
        // are stored as SELF.
        if (socket_type != null) {
            if (socket_type.equals("images")) {
                chatMessage.setUserType(RECEIVE_IMAGES);
            } else if (socket_type.equals("location")) {
                chatMessage.setUserType(RECEIVE_location);
            } else if (socket_type.equals("doc")) {
                chatMessage.setUserType(RECEIVE_doc);
            } else if (socket_type.equals("audio")) {
                chatMessage.setUserType(RECEIVE_audio);
            } else if (socket_type.equals("contacts")) {
                chatMessage.setUserType(RECEIVE_Contact);
            } else {
                chatMessage.setUserType(SELF);
            }
        }

        chatMessage.setMessagemode(messagemode);
        chatMessage.setReferencemessageid(referencemessageid);
        chatMessage.setReferencemessage(referencemessage);
        chatMessage.setReferencesockettype(referencesocketType);

        // main_server_id is the payload's "_id" and ServerId its "serverid". The delivery and read
        // listeners later pass the "_id" of their own payloads to the database.
        chatMessage.setServer_id(main_server_id);
        chatMessage.setSockettype(socket_type);
        chatMessage.setServerid(ServerId);
        chatMessage.setFromUserName(fromlabel);
        chatMessage.setFromUserId(fromuser);
        chatMessage.setToUserId(touser);
        chatMessage.setMessageStatus(Status.DELIVERED);
        chatMessage.setMessageText(messageFrom);
        chatMessage.setMessageTime(new Date().getTime());
        chatMessage.setToUserProfile(toUserProfile);
        chatMessage.setToUserName(toUserName);
        chatMessage.setCurrentTime(getCurrentTime());
        chatMessage.setIsReadMsg("false");
        chatMessage.setIsGroup("0");
        chatMessage.setMessageReceiveDate(getCurrentDate());
        Log.d("**getCurrentDate", "" + getCurrentDate());

        // Documents start with an empty physical path; every other type starts with "no".
        if (socket_type.equals("doc")) {
            chatMessage.setActual_physical_path("");
        } else {
            chatMessage.setActual_physical_path("no");
        }


        // Records as "Yes" or "No" whether the contact lookup finds the sender's id.
        Boolean check_if_present = databaseHelper.checkIfMobilePresent(fromuser);

        if (!check_if_present) {
            chatMessage.setUserInContacts("No");
        } else {
            chatMessage.setUserInContacts("Yes");
        }

        ((App) getApplication()).chatMessages.add(chatMessage);

        // The row is written before the chat query below, so that query can already see this
        // message.
        databaseHelper.insertData(chatMessage);

        Log.d("***chekc", fromuser + "");
        // The sender id is passed as both the id and the mobile number of the conversation entry.
        conversationList(fromlabel, fromuser, fromuser, fromUserProfile);

        Log.d("select_group_id", ServerId + "");
        // Reads the chat currently selected in MainActivity; the message joins that chat's list
        // only when it comes from that chat's peer.
        ArrayList<ChatMessage> receive_message_data_new = databaseHelper.getPerticularUserChatData(MainActivity.selected_user_id, "0");

        if (receive_message_data_new.size() > 0 && fromuser.equals(MainActivity.selected_user_id)) {
            ChatMessage chatMessage2 = new ChatMessage();
            chatMessage2.setAuto_increment_chat_id(receive_message_data_new.get(0).getAuto_increment_chat_id());
            chatMessage2.setFromUserName(receive_message_data_new.get(0).getFromUserName());
            chatMessage2.setToUserName(receive_message_data_new.get(0).getToUserName());
            chatMessage2.setFromUserId(receive_message_data_new.get(0).getFromUserId());
            chatMessage2.setToUserId(receive_message_data_new.get(0).getToUserId());
            chatMessage2.setMessageStatus(receive_message_data_new.get(0).getMessageStatus());
            chatMessage2.setMessageText(receive_message_data_new.get(0).getMessageText());
            chatMessage2.setUserType(receive_message_data_new.get(0).getUserType());
            chatMessage2.setMessageTime(receive_message_data_new.get(0).getMessageTime());
            chatMessage2.setSockettype(receive_message_data_new.get(0).getSockettype());
            chatMessage2.setServerid(receive_message_data_new.get(0).getServerid());
            chatMessage2.setCurrentTime(receive_message_data_new.get(0).getCurrentTime());
            chatMessage2.setIsReadMsg(receive_message_data_new.get(0).getIsReadMsg());
            chatMessage2.setIsGroup(receive_message_data_new.get(0).getIsGroup());
            chatMessage2.setMessageReceiveDate(receive_message_data_new.get(0).getMessageReceiveDate());
            chatMessage2.setUserInContacts(receive_message_data_new.get(0).getUserInContacts());
            chatMessage2.setMessagemode(receive_message_data_new.get(0).getMessagemode());
            // The list receives chatMessage, the message just stored, so it grows by one for each
            // message from the selected chat's peer.
            seprated_chatMessages.add(chatMessage);
            Log.d("**contact_not_added", receive_message_data_new.get(0).getServerid() + "");
        }

        // Replaces the static adapter with a new one over the shared list; code that reads
        // ServiceForOreo.chatListAdapter afterwards gets this instance.
        chatListAdapter = new ChatListAdapter(seprated_chatMessages, getApplicationContext());
        chatListAdapter.notifyDataSetChanged();
        // Both intents carry the same action, so a receiver for that action runs twice for each
        // message.
        Instance.sendBroadcast(sendJoinUserToActivity);
        Instance.sendBroadcast(sendDataToActivity);

        // A call's text, stored above as the message it is, also rings.
        if (socket_type.equals("text") && ("Audio Calling....".equals(messageFrom) || "Video Calling....".equals(messageFrom))) {
            Intent call = new Intent(getApplicationContext(), IncomingCallActivity.class);
            call.putExtra("CallerName", fromlabel);
            // "Audio Calling...." rings as "audio", and "Video Calling...." as "video".
            call.putExtra("calltype", messageFrom.startsWith("Audio") ? "audio" : "video");
            // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK; without it,
            // startActivity throws.
            call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(call);
        }
    }

    /**
     * Group counterpart of receiveOneToOneMessages. The notification depends on
     * chatWindowOpenIsGroup, and the row is stored with the group id as recipient and isGroup "1".
     * It does no contact lookup, adds no conversation entry, stores no reply-reference fields and
     * opens no call screen.
     */
    public void receiveGroupMessages(String isGroup, String groupName, String groupId) {
        String mess;
        if (socket_type.equals("images")) {
            mess = "images";
        } else if (socket_type.equals("location")) {
            mess = "location";
        } else if (socket_type.equals("doc")) {
            mess = "Document";
        } else if (socket_type.equals("audio")) {
            mess = "Audio";
        } else if (socket_type.equals("contacts")) {
            mess = "contacts";
        } else {
            mess = messageFrom;
        }

        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsChat);
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsGroup);
        // Posted only while no group chat window is open; groupName is the payload's toUserName.
        if (((App) getApplication()).chatWindowOpenIsGroup.equals("false")) {
            SendBackgroundNotification(groupName, fromuser, groupId, mess, isGroup);
        }

        ChatMessage chatMessage = new ChatMessage();

        if (socket_type != null) {
            if (socket_type.equals("images")) {
                chatMessage.setUserType(RECEIVE_IMAGES);
            } else if (socket_type.equals("location")) {
                chatMessage.setUserType(RECEIVE_location);
            } else if (socket_type.equals("doc")) {
                chatMessage.setUserType(RECEIVE_doc);
            } else if (socket_type.equals("audio")) {
                chatMessage.setUserType(RECEIVE_audio);
            } else if (socket_type.equals("contacts")) {
                chatMessage.setUserType(RECEIVE_Contact);
            } else {
                chatMessage.setUserType(SELF);
            }
        }
        chatMessage.setSockettype(socket_type);
        chatMessage.setServerid(ServerId);
        chatMessage.setFromUserName(fromlabel);
        chatMessage.setFromUserId(fromuser);
        chatMessage.setToUserName(toUserName);
        // The row's recipient is the group id, so the group's history is read back by that id.
        chatMessage.setToUserId(groupId);
        chatMessage.setMessageStatus(Status.DELIVERED);
        chatMessage.setMessageText(messageFrom);
        chatMessage.setMessageTime(new Date().getTime());
        chatMessage.setToUserProfile(toUserProfile);
        chatMessage.setCurrentTime(getCurrentTime());
        chatMessage.setIsReadMsg("false");
        chatMessage.setIsGroup("1");
        chatMessage.setServer_id(main_server_id);
        chatMessage.setMessageReceiveDate(getCurrentDate());
        Log.d("**getCurrentDate", "" + getCurrentDate());

        databaseHelper.insertData(chatMessage);

        // receiveMessageGroupId was set from this message's touser, so it equals groupId here.
        databaseHelper.updateGroupMsgTime(receiveMessageGroupId);
        Log.d("*ReceiveGroupId", "" + receiveMessageGroupId);
        Log.d("*ReceiveGroupId", "" + MainActivity.selected_user_id);
        ArrayList<ChatMessage> receive_group_new = databaseHelper.getGroupMsgPerticular(MainActivity.selected_user_id, "1");

        // A row is appended only when this group is the chat selected in MainActivity. What is
        // appended is a copy of the first row the group query returns, copied field by field.
        if (receive_group_new.size() > 0 && groupId.equals(MainActivity.selected_user_id)) {
            ChatMessage chatMessage2 = new ChatMessage();
            chatMessage2.setFromUserName(receive_group_new.get(0).getFromUserName());
            chatMessage2.setFromUserId(receive_group_new.get(0).getFromUserId());
            chatMessage2.setToUserId(receive_group_new.get(0).getToUserId());
            chatMessage2.setToUserName(receive_group_new.get(0).getToUserName());
            chatMessage2.setMessageStatus(receive_group_new.get(0).getMessageStatus());
            chatMessage2.setMessageText(receive_group_new.get(0).getMessageText());
            chatMessage2.setUserType(receive_group_new.get(0).getUserType());
            chatMessage2.setMessageTime(receive_group_new.get(0).getMessageTime());
            chatMessage2.setSockettype(receive_group_new.get(0).getSockettype());
            chatMessage2.setServerid(receive_group_new.get(0).getServerid());
            chatMessage2.setCurrentTime(receive_group_new.get(0).getCurrentTime());
            chatMessage2.setIsReadMsg(receive_group_new.get(0).getIsReadMsg());
            chatMessage2.setIsGroup(receive_group_new.get(0).getIsGroup());
            chatMessage2.setMessageReceiveDate(receive_group_new.get(0).getMessageReceiveDate());
            seprated_chatMessages_groups.add(chatMessage2);
        }

        // Adapter over the shared group and channel list; channel messages rebuild it over the
        // same list.
        chatListAdapter = new ChatListAdapter(seprated_chatMessages_groups, getApplicationContext());
        chatListAdapter.notifyDataSetChanged();

        Instance.sendBroadcast(sendJoinUserToActivity);
        Instance.sendBroadcast(sendDataToActivity);
        // The third intent carries the same shared action too, so receivers run three times for
        // each group message.
        Instance.sendBroadcast(receiveGroupMessage);

    }

    /**
     * Same steps as receiveGroupMessages, but with isGroup "2". Channel messages use the same
     * window flag, database calls and list as groups; they differ only in the stored flag, the
     * query flag and the final broadcast intent.
     */
    public void receiveChannelMessages(String isGroup, String groupName, String groupId) {
        String mess;
        if (socket_type.equals("images")) {
            mess = "images";
        } else if (socket_type.equals("location")) {
            mess = "location";
        } else if (socket_type.equals("doc")) {
            mess = "Document";
        } else if (socket_type.equals("audio")) {
            mess = "Audio";
        } else if (socket_type.equals("contacts")) {
            mess = "contacts";
        } else {
            mess = messageFrom;
        }

        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsChat);
        Log.d("**chat_window", "" + ((App) getApplication()).chatWindowOpenIsGroup);
        if (((App) getApplication()).chatWindowOpenIsGroup.equals("false")) {
            SendBackgroundNotification(groupName, fromuser, groupId, mess, isGroup);
        }

        ChatMessage chatMessage = new ChatMessage();

        if (socket_type != null) {
            if (socket_type.equals("images")) {
                chatMessage.setUserType(RECEIVE_IMAGES);
            } else if (socket_type.equals("location")) {
                chatMessage.setUserType(RECEIVE_location);
            } else if (socket_type.equals("doc")) {
                chatMessage.setUserType(RECEIVE_doc);
            } else if (socket_type.equals("audio")) {
                chatMessage.setUserType(RECEIVE_audio);
            } else if (socket_type.equals("contacts")) {
                chatMessage.setUserType(RECEIVE_Contact);
            } else {
                chatMessage.setUserType(SELF);
            }
        }
        chatMessage.setSockettype(socket_type);
        chatMessage.setServerid(ServerId);
        chatMessage.setFromUserName(fromlabel);
        chatMessage.setFromUserId(fromuser);
        chatMessage.setToUserName(toUserName);
        chatMessage.setToUserId(groupId);
        chatMessage.setMessageStatus(Status.DELIVERED);
        chatMessage.setMessageText(messageFrom);
        chatMessage.setMessageTime(new Date().getTime());
        chatMessage.setToUserProfile(toUserProfile);
        chatMessage.setCurrentTime(getCurrentTime());
        chatMessage.setIsReadMsg("false");
        chatMessage.setIsGroup("2");
        chatMessage.setServer_id(main_server_id);
        chatMessage.setMessageReceiveDate(getCurrentDate());
        Log.d("**getCurrentDate", "" + getCurrentDate());

        databaseHelper.insertData(chatMessage);

        databaseHelper.updateGroupMsgTime(receiveMessageGroupId);
        Log.d("*ReceiveChannelId", "" + receiveMessageGroupId);
        Log.d("*ReceiveChannelId", "" + MainActivity.selected_user_id);
        // Queries with "2", so only channel rows for the selected id are considered.
        ArrayList<ChatMessage> receive_group_new = databaseHelper.getGroupMsgPerticular(MainActivity.selected_user_id, "2");

        if (receive_group_new.size() > 0 && groupId.equals(MainActivity.selected_user_id)) {
            ChatMessage chatMessage2 = new ChatMessage();
            chatMessage2.setFromUserName(receive_group_new.get(0).getFromUserName());
            chatMessage2.setFromUserId(receive_group_new.get(0).getFromUserId());
            chatMessage2.setToUserId(receive_group_new.get(0).getToUserId());
            chatMessage2.setToUserName(receive_group_new.get(0).getToUserName());
            chatMessage2.setMessageStatus(receive_group_new.get(0).getMessageStatus());
            chatMessage2.setMessageText(receive_group_new.get(0).getMessageText());
            chatMessage2.setUserType(receive_group_new.get(0).getUserType());
            chatMessage2.setMessageTime(receive_group_new.get(0).getMessageTime());
            chatMessage2.setSockettype(receive_group_new.get(0).getSockettype());
            chatMessage2.setServerid(receive_group_new.get(0).getServerid());
            chatMessage2.setCurrentTime(receive_group_new.get(0).getCurrentTime());
            chatMessage2.setIsReadMsg(receive_group_new.get(0).getIsReadMsg());
            chatMessage2.setIsGroup(receive_group_new.get(0).getIsGroup());
            chatMessage2.setMessageReceiveDate(receive_group_new.get(0).getMessageReceiveDate());
            seprated_chatMessages_groups.add(chatMessage2);
        }

        chatListAdapter = new ChatListAdapter(seprated_chatMessages_groups, getApplicationContext());
        chatListAdapter.notifyDataSetChanged();

        Instance.sendBroadcast(sendJoinUserToActivity);
        Instance.sendBroadcast(sendDataToActivity);
        // receiveChannelMessage was built from the same action as receiveGroupMessage.
        Instance.sendBroadcast(receiveChannelMessage);

    }

    /**
     * Entry point for incoming chat traffic. It parses the payload into fields, drops the message
     * if the sender is blocked, dispatches on isGroup, then acknowledges with "messageReceived".
     */
    public Emitter.Listener receiveMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            // Assumes the first argument is a JSONObject.
            JSONObject obj = (JSONObject) args[0];
            Log.d("**receive_msg", "" + obj);
            try {
                // getString throws when a key is missing, so _id, isGroup, fromlabel, fromuser,
                // touser, serverid, sockettype and CurrentTime are required. A missing key ends
                // parsing there, and every later field keeps its value from the previous message.
                main_server_id = obj.getString("_id");
                isGroup = obj.getString("isGroup");
                fromlabel = obj.getString("fromlabel");
                fromuser = obj.getString("fromuser");
                touser = obj.getString("touser");
                // Copied as soon as touser is read, so the group-time update uses this message's
                // conversation id.
                receiveMessageGroupId = touser;

                // These five keys are assigned only when present; when one is absent, its field
                // keeps the value from an earlier message.
                if (obj.has("message")) {
                    messageFrom = obj.getString("message");
                }
                if (obj.has("messagemode")) {
                    messagemode = obj.getString("messagemode");
                }
                if (obj.has("referencemessageid")) {
                    referencemessageid = obj.getString("referencemessageid");
                }
                if (obj.has("referencemessage")) {
                    referencemessage = obj.getString("referencemessage");
                }
                if (obj.has("referencesocketType")) {
                    referencesocketType = obj.getString("referencesocketType");
                }
                ServerId = obj.getString("serverid");
                socket_type = obj.getString("sockettype");
                // toUserName, toUserProfile and fromUserProfile default to "" when absent, unlike
                // the optional keys above.
                if (obj.has("toUserName")) {
                    toUserName = obj.getString("toUserName");
                } else {
                    toUserName = "";
                }
                // currentTime is read, but the stored time comes from getCurrentTime() at arrival.
                currentTime = obj.getString("CurrentTime");
                if (obj.has("toUserProfile")) {
                    toUserProfile = obj.getString("toUserProfile");
                } else {
                    toUserProfile = "";
                }
                if (obj.has("fromUserProfile")) {
                    fromUserProfile = obj.getString("fromUserProfile");
                } else {
                    fromUserProfile = "";
                }

                Log.d("**receive_msg123", toUserName + " " + messageFrom);
                Log.d("**isGroup12312", "" + isGroup);
            } catch (JSONException e) {
                // A parse failure is only logged; dispatch below still runs with whatever fields
                // were set.
                e.printStackTrace();
                Log.d("**jsonExe", "");
            }
            Log.d("**isGroupLog", "" + isGroup);

            // Blocked contacts are matched by getMobileNo() against fromuser. A match means no
            // row, no notification and no "messageReceived" acknowledgement.
            final ArrayList<ContactPojo> block_user_list = databaseHelper.getBlockUserList();
            if (block_user_list.size() > 0) {
                // Only handle the message once, and only if the sender is not blocked
                boolean isBlocked = false;
                for (int i = 0; i < block_user_list.size(); i++) {
                    if (block_user_list.get(i).getMobileNo().equals(fromuser)) {
                        isBlocked = true;
                        break;
                    }
                }
                if (!isBlocked) {

                    // isGroup "0" means one-to-one, "1" group and "2" channel. Any other value
                    // handles nothing, yet the acknowledgement is still sent.
                    if (isGroup.equals("1")) {
                        Log.e("emititng", "emititng0");
                        receiveGroupMessages("1", toUserName, touser);
                    } else if (isGroup.equals("0")) {
                        receiveOneToOneMessages("0");
                    }
                    if (isGroup.equals("2")) {
                        Log.e("emititng", "emititng");
                        receiveChannelMessages("2", toUserName, touser);
                    }
                    // Echoes the original payload, after the message has been stored.
                    App.mSocket.emit("messageReceived", obj);
                }
            } else if (block_user_list.size() == 0) {

                // Same dispatch and acknowledgement as above, used when the block list is empty.
                if (isGroup.equals("1")) {
                    Log.e("emititng", "emititng1");
                    receiveGroupMessages("1", toUserName, touser);
                } else if (isGroup.equals("0")) {
                    receiveOneToOneMessages("0");
                }
                if (isGroup.equals("2")) {
                    Log.e("emititng", "emititng");
                    receiveChannelMessages("2", toUserName, touser);
                }
                App.mSocket.emit("messageReceived", obj);
            }
        }
    };

    private Emitter.Listener sendGroupMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***sendGroupMessage", "" + obj);
        }
    };

    private Emitter.Listener sendChannelMessage = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***sendChannelMessage", "" + obj);
        }
    };

    private Emitter.Listener room = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***room", "" + obj);
        }
    };

    private Emitter.Listener setGroupRefresh = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***setGroupRefresh", "" + obj);
        }
    };

    private Emitter.Listener refreshGroupMembers = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***refreshGroupMembers ", "" + obj);
        }
    };

    /**
     * Delivery receipt. The payload's "_id" selects the local message whose status becomes
     * DELIVERED, and then open screens are told to refresh. The update's result is only logged.
     */
    private Emitter.Listener updateUIOnRecieve = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***updateUIOnRecieve ", "" + obj);
            try {
                String receiver_server_id = obj.getString("_id");
                Log.d("**receiver_server_id", receiver_server_id);
                Boolean response = databaseHelper.updateMessageStatusByServerId(receiver_server_id, Status.DELIVERED);
                Log.d("*updateUI", String.valueOf(response));
                Instance.sendBroadcast(messageReceiveToServer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Read receipt. The same "_id" lookup marks the message read; the change count read afterwards
     * is only logged.
     */
    private Emitter.Listener updateUIOnRead = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("***updateUIOnRead ", "" + obj);
            try {
                String receiver_server_id = obj.getString("_id");
                Boolean response = databaseHelper.updaetMessageStatusToREAD(receiver_server_id);
                Log.d("*updateUI", String.valueOf(response));
                long count = databaseHelper.getChangesCount();
                Log.d("***count ", "" + count);
                Instance.sendBroadcast(messageReceiveToServer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Registered for "setRefreshGroupMembers". Reports a member added to a group or channel: it
     * posts a notice, broadcasts, and refetches the member lists.
     */
    private Emitter.Listener getRefreshGroupMembers = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("**groupMember", "" + obj);

            try {
                // In this payload, touser carries the group or channel id.
                String groupId = obj.getString("touser");
                String groupName = obj.getString("groupName");

                notification_for_join_group(groupName, groupId, "New member added in group ");
                Instance.sendBroadcast(joinNewGroup);
                // Both lookups run for the same id. Their replies can arrive in either order, and
                // both write update_group_user and statuAdminOrNot, so whichever arrives later
                // decides those fields.
                getLatestGroupUsers(groupId);
                getLatestChannelUsers(groupId);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d("**hi", "" + e.getMessage());

            }
        }
    };
    /**
     * Registered for "getGroupRefresh". The flags "createGroup" and "addParticipants" emit "room"
     * with the group id and post a notice, "removeFromGroup" emits "leaveroom" without a notice,
     * and any other flag does nothing.
     */
    private Emitter.Listener getGroupRefresh = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = (JSONObject) args[0];
            Log.d("**getGroupRefresh", "" + obj);
            try {
                String flag = obj.getString("flag");
                Log.d("**flag", flag);
                if (flag.equals("createGroup")) {
                    String groupId = obj.getString("groupId");
                    String groupName = obj.getString("groupName");
                    App.mSocket.emit("room", groupId);
                    Log.d("**logg", groupId);

                    notification_for_join_group(groupName, groupId, "you are invited to join ");

                    Instance.sendBroadcast(joinNewGroup);

                } else if (flag.equals("addParticipants")) {
                    String groupId = obj.getString("groupId");
                    String groupName = obj.getString("groupName");
                    App.mSocket.emit("room", groupId);
                    Log.d("**logg", groupId);
                    notification_for_join_group(groupName, groupId, "you are added to group ");
                    Instance.sendBroadcast(joinNewGroup);
                } else if (flag.equals("removeFromGroup")) {
                    String groupId = obj.getString("groupId");
                    // No notice on removal; only the broadcast tells open screens.
                    App.mSocket.emit("leaveroom", groupId);
                    Instance.sendBroadcast(joinNewGroup);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Adds the sender to the conversation list. It appends one in-memory entry per call, even for
     * a sender already listed, then inserts into the database and broadcasts. toUserServerId comes
     * from MainActivity's static field, not from the message.
     */
    public void conversationList(String fromlabel, String fromuser, String fromuser1, String fromUserProfile) {
        Log.d("**ww", MainActivity.toUserServerId + fromuser + fromuser1 + fromUserProfile);
        ContactPojo contactPojo = new ContactPojo();
        contactPojo.setToUserServerId(MainActivity.toUserServerId);
        contactPojo.setEmail_id("");
        contactPojo.setName(fromlabel);
        contactPojo.setv("");
        contactPojo.setId(fromuser);
        contactPojo.setMobileNo(fromuser1);
        contactPojo.setPhoto(R.drawable.profile_one);
        contactPojo.setSelected(false);
        contactPojo.setProfile_image(fromUserProfile);
        ((App) getApplication()).arrayList_Connected_user.add(contactPojo);

        databaseHelper.insertConverstaionData(contactPojo);
        // The adapter is built over the whole conversation table, in the order the database
        // returns it.
        ArrayList<ContactPojo> check_arrayList = databaseHelper.getConversationById();

        contactAdapter = new ContactAdapter(getApplicationContext(), check_arrayList, "UserProfileDetails");
        contactAdapter.notifyDataSetChanged();

        // Tells receivers to reload the list; the intent carries the shared action.
        Instance.sendBroadcast(updateConversationList);

    }

    /**
     * Fetches the channel with this id from the channel endpoint. Retrofit delivers
     * this callback on the main thread, and body() is null for a non-2xx response. Failures are
     * only logged, leaving the member list as it was.
     */
    private void getLatestChannelUsers(final String groupid) {
        APIService apiService =
                RetrofitClient.getClient().create(APIService.class);
        // Path and query go in as one string, so id "abc" gives "channel?channelid=abc".
        // App.bolokey is passed with every call.
        Call<ResponseBody> call = apiService.getChannelList(App.bolokey, "channel?channelid=" + groupid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnseBody", "" + respnseBody);
                    // The label routes the body to sendResponse1's channel branch. A JSONException
                    // from it is only logged, so a malformed body leaves the member list in
                    // whatever state sendResponse1 left it.
                    sendResponse1("getLatestChannelUsers", "" + respnseBody, "");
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
     * Group twin of getLatestChannelUsers: the same request pattern on the group endpoint, with
     * the body going to sendResponse, which refills App.groupMemberList_arraylist.
     */
    private void getLatestGroupUsers(final String groupid) {
        APIService apiService =
                RetrofitClient.getClient().create(APIService.class);
        // For id "abc", the path is "group?groupid=abc".
        Call<ResponseBody> call = apiService.getGroupList(App.bolokey, "group?groupid=" + groupid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String respnseBody = Util.convertTypedBodyToString(response.body());
                    Log.d("**respnseBody", "" + respnseBody);
                    sendResponse("getLatestGroupUsers", "" + respnseBody, "");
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
     * Handles only the label "getLatestGroupUsers"; any other label returns without effect. The
     * body must be a JSON array whose first object holds a "users" array. Each element has
     * "usertype" and a "user" object with "_id", "fullname", "mobile" and an optional
     * "profilePic".
     */
    public void sendResponse(String res, String response, String error) throws JSONException {

        if (res.equals("getLatestGroupUsers")) {
            // The list is cleared before parsing, so a body that fails below leaves it empty or
            // only partly filled.
            App.groupMemberList_arraylist.clear();
            Log.d("**App.groupMemberList", "" + App.groupMemberList_arraylist.size());
            // An empty array or a missing "users" key throws here, outside the try below, so the
            // exception goes to the caller.
            JSONArray jsonArray = new JSONArray(response);
            // The members array is turned into text and then parsed again; the text stays in
            // selected_group_member.
            selected_group_member = String.valueOf(jsonArray.getJSONObject(0).getJSONArray("users"));
            JSONArray jsonArrayGroups;
            try {
                jsonArrayGroups = new JSONArray(selected_group_member);
                Log.d("**jsonArrayGroups", "" + jsonArrayGroups);
                for (int i = 0; i < jsonArrayGroups.length(); i++) {
                    GroupPOJO groupPOJO = new GroupPOJO();
                    JSONObject jsonObject = (JSONObject) jsonArrayGroups.get(i);
                    JSONObject userObject = jsonObject.getJSONObject("user");
                    // Each member overwrites the static loginUserStatus, so after the loop it
                    // holds the last member's type.
                    loginUserStatus = jsonObject.getString("usertype");
                    String user_id_server = userObject.getString("_id");
                    String group_member_name = userObject.getString("fullname");
                    String mobile = userObject.getString("mobile");
                    String profilePic = "";
                    if (userObject.has("profilePic")) {
                        profilePic = userObject.getString("profilePic");
                    }

                    groupPOJO.set_id(user_id_server);
                    groupPOJO.setGroupname(group_member_name);
                    groupPOJO.setGroupMemberMobile(mobile);
                    groupPOJO.setGroupIcon(profilePic);
                    groupPOJO.setIsAdmin(loginUserStatus);
                    // The group admin is stored as the string "null"; the role itself lives in
                    // isAdmin.
                    groupPOJO.setGroupAdmin("null");
                    App.groupMemberList_arraylist.add(groupPOJO);

                    String mobile1 = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
                    // Only the logged-in user's own entry, matched by the saved mobile number,
                    // sets statuAdminOrNot: "user" for usertype "user", and "admin" for anything
                    // else. If the user is not in the list, the value from an earlier fetch stays.
                    if (mobile.equals(mobile1)) {
                        if (loginUserStatus.equals("user")) {
                            statuAdminOrNot = "user";
                        } else {
                            statuAdminOrNot = "admin";
                        }
                    }

                    // Builds comma-joined "id|usertype" pairs; for example, members u1 (admin) and
                    // u2 (user) give "u1|admin,u2|user". An empty users array skips the loop and
                    // leaves the previous string in place.
                    if (i == 0) {
                        update_group_user = user_id_server + "|" + loginUserStatus;
                    } else {
                        update_group_user += "," + user_id_server + "|" + loginUserStatus;
                    }

                }

            } catch (JSONException e) {
                // A malformed member stops the loop; members parsed before it stay in the list.
                e.printStackTrace();
            }
        }
    }

    /**
     * Channel twin of sendResponse, for the label "getLatestChannelUsers". It expects the same
     * body layout and follows the same rules, filling App.channelMemberList_arraylist with
     * ChannelPojo entries while writing the same static loginUserStatus, statuAdminOrNot,
     * update_group_user and selected_group_member fields.
     */
    public void sendResponse1(String res, String response, String error) throws JSONException {

        if (res.equals("getLatestChannelUsers")) {
            // Cleared before parsing, like the group list, so a failed body leaves it empty or
            // partly filled.
            App.channelMemberList_arraylist.clear();
            Log.d("**App.groupMemberList", "" + App.channelMemberList_arraylist.size());
            JSONArray jsonArray = new JSONArray(response);
            selected_group_member = String.valueOf(jsonArray.getJSONObject(0).getJSONArray("users"));
            JSONArray jsonArrayGroups;
            try {
                jsonArrayGroups = new JSONArray(selected_group_member);
                Log.d("**jsonArrayGroups", "" + jsonArrayGroups);

                for (int i = 0; i < jsonArrayGroups.length(); i++) {
                    ChannelPojo channelPojo = new ChannelPojo();
                    JSONObject jsonObject = (JSONObject) jsonArrayGroups.get(i);
                    JSONObject userObject = jsonObject.getJSONObject("user");
                    loginUserStatus = jsonObject.getString("usertype");
                    String user_id_server = userObject.getString("_id");
                    String group_member_name = userObject.getString("fullname");
                    String mobile = userObject.getString("mobile");
                    String profilePic = "";
                    if (userObject.has("profilePic")) {
                        profilePic = userObject.getString("profilePic");
                    }

                    channelPojo.set_id(user_id_server);
                    channelPojo.setChannelname(group_member_name);
                    channelPojo.setChannelMemberMobile(mobile);
                    channelPojo.setChannelIcon(profilePic);
                    channelPojo.setIsAdmin(loginUserStatus);
                    channelPojo.setChannelAdmin("null");
                    App.channelMemberList_arraylist.add(channelPojo);

                    String mobile1 = Constants.retrieveSharedPreference(getApplicationContext(), "mobile_number");
                    if (mobile.equals(mobile1)) {
                        if (loginUserStatus.equals("user")) {
                            statuAdminOrNot = "user";
                        } else {
                            statuAdminOrNot = "admin";
                        }
                    }

                    // Joins "id|usertype" pairs the same way as sendResponse, so a channel reply
                    // overwrites any group string held before.
                    if (i == 0) {
                        update_group_user = user_id_server + "|" + loginUserStatus;
                    } else {
                        update_group_user += "," + user_id_server + "|" + loginUserStatus;
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
