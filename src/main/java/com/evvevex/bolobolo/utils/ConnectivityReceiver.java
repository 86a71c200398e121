/*
 * Resends chat messages stored with OFFLINE status once a connectivity broadcast reports a network
 * that is connected or connecting, and also schedules a one-off job for ServiceForOreo. Text and
 * location messages are emitted straight over App.mSocket as sendMessage or sendGroupMessage
 * events. Images, documents, contacts and audio are first uploaded through Retrofit, and the
 * upload reply's name and type are then emitted by socket_publish. Socket acknowledgements carry
 * the server's _id, which is written back to the SQLite row. After each message the shared
 * ServiceForOreo chat lists are rebuilt from the database for MainActivity.selected_user_id.
 */
package com.evvevex.bolobolo.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.evvevex.bolobolo.activity.fragments.MainActivity;
import com.evvevex.bolobolo.activity.sqliteHelper.DatabaseHelper;
import com.evvevex.bolobolo.appHelper.App;
import com.evvevex.bolobolo.backgroundServices.ServiceForOreo;
import com.evvevex.bolobolo.model.ChatMessage;
import com.evvevex.bolobolo.model.Status;
import com.evvevex.bolobolo.retrofitServices.APIService;
import com.evvevex.bolobolo.retrofitServices.RetrofitClient;

import io.socket.client.Ack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConnectivityReceiver
        extends BroadcastReceiver {
    /**
     * Static, so one listener serves every receiver instance. On each broadcast it is told the new
     * state, true or false, before any sending starts; while it is null, nothing is notified.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;
    /**
     * Assigned only in onReceive, and used by every send, upload callback and refresh. Calling
     * sendOfflineContent or a refresh method on an instance that has not been through onReceive
     * finds it null.
     */
    DatabaseHelper databaseHelper;
    /**
     * These fields hold the offline message currently being resent. sendCurrentLocation reads the
     * sender, recipient, profile and group flag from here, not from parameters, so it sees whatever
     * the loop in sendOfflineContent last assigned when it runs. socket_publish runs after an
     * upload, when the loop has moved on, so it is handed the row itself.
     */
    String serverid;
    String getGalleryImage;
    String cameraImageUrl;
    /**
     * sendCurrentLocation marks this id as sent, not its own parameter. The two agree because it
     * runs synchronously inside the loop that set the field.
     */
    int auto_increment_id;
    String CurrentTime;
    String Message;
    String ToUserName;
    String ToUserId;
    String FromUserId;
    String socketType;
    String fromUserName;
    String isGroupMessage;
    /**
     * Nothing in this class assigns it. The text, location and upload paths all send it as the
     * sender's profile.
     */
    String ToUserProfile;
    /**
     * Holds the current row's to-user profile, and is sent as toUserProfile by the text, location
     * and upload paths.
     */
    String profile_photo_name;
    String toUserServerId;
    String base64_image;
    String userInContacts;


    /**
     * A receiver created by the system needs a public no-argument constructor, so this one must
     * stay.
     */
    public ConnectivityReceiver() {

    }

    @SuppressLint("UnsafeProtectedBroadcastReceiver")
    @Override
    public void onReceive(Context context, Intent intent) {

        // The intent's action and extras are never examined, so every broadcast delivered here
        // re-reads the current network state from ConnectivityManager.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here. A null active network,
        // which is what airplane mode or no network gives, counts as disconnected.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        // A fresh helper is made on every broadcast, and later callbacks on this instance go on
        // using this one.
        databaseHelper = new DatabaseHelper(context);

        Log.d("**connn", "" + isConnected);

        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }

        if (isConnected) {
            // The job has a fixed tag and replaceCurrent is true, so a quick burst of broadcasts
            // replaces the pending job instead of queuing several. It runs once, within a 1 to 2
            // second window, needs any network, retries linearly, and its FOREVER lifetime keeps
            // it across a reboot.
            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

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
            dispatcher.schedule(myJob);
        }

        // Resending starts in this same broadcast and does not wait for the job. Only the uploads
        // run asynchronously; the text and location emits happen during onReceive.
        if (isConnected) {
            sendOfflineContent(context);
        }

    }

    /**
     * Must run after onReceive has set databaseHelper. It reads each row into the instance fields
     * and then dispatches on the row's socket type.
     */
    public void sendOfflineContent(Context context) {

        // These are the stored messages still in OFFLINE status. Each one is resent in list order,
        // and an empty list does nothing. Before the process has a socket nothing can be sent, so
        // the rows stay OFFLINE for the socket job scheduled above.
        ArrayList<ChatMessage> offlineMessageArray = databaseHelper.getOfflineMessage(Status.OFFLINE);
        Log.d("**offlineMessageArray", "" + offlineMessageArray.size());

        // With no socket the whole pass is skipped, including the chat list refresh.
        if (offlineMessageArray.size() > 0 && App.mSocket != null) {
            for (int chat_i = 0; chat_i < offlineMessageArray.size(); chat_i++) {
                // Every field is overwritten on each pass of the loop. A send that reads fields
                // later, instead of reading the row, sees the last row read, not the row it
                // started with.
                auto_increment_id = offlineMessageArray.get(chat_i).getAuto_increment_chat_id();
                Log.d("**1auto_increment_id", "" + auto_increment_id);

                isGroupMessage = offlineMessageArray.get(chat_i).getIsGroup();
                fromUserName = offlineMessageArray.get(chat_i).getFromUserName();
                FromUserId = offlineMessageArray.get(chat_i).getFromUserId();
                ToUserId = offlineMessageArray.get(chat_i).getToUserId();
                Message = offlineMessageArray.get(chat_i).getMessageText();
                profile_photo_name = offlineMessageArray.get(chat_i).getToUserProfile();
                ToUserName = offlineMessageArray.get(chat_i).getToUserName();
                CurrentTime = offlineMessageArray.get(chat_i).getCurrentTime();
                socketType = String.valueOf(offlineMessageArray.get(chat_i).getSockettype());
                base64_image = offlineMessageArray.get(chat_i).getBase64_image();
                serverid = offlineMessageArray.get(chat_i).getServerid();
                cameraImageUrl = offlineMessageArray.get(chat_i).getCamputeImage();
                getGalleryImage = offlineMessageArray.get(chat_i).getGallaryImage();
                toUserServerId = offlineMessageArray.get(chat_i).getToUserServerId();

                Log.d("**touserID.888", "" + toUserServerId);


                // The message's socket type decides how it is resent. Types other than these six
                // are not sent and stay OFFLINE, but the chat list is still refreshed.
                if (socketType.equals("images")) {
                    // The camera column doubles as a marker. When it holds the literal text
                    // "getGalleryImage", the gallery column's path is uploaded; otherwise the
                    // camera column itself is the path.
                    if (cameraImageUrl.equals("getGalleryImage")) {
                        upload_content(toUserServerId, String.valueOf(auto_increment_id), getGalleryImage, socketType, Message, context, offlineMessageArray.get(chat_i));
                    } else {
                        upload_content(toUserServerId, String.valueOf(auto_increment_id), cameraImageUrl, socketType, Message, context, offlineMessageArray.get(chat_i));
                    }
                } else if (socketType.equals("doc")) {
                    // Documents keep their file path in the camera image column.
                    upload_content(toUserServerId, String.valueOf(auto_increment_id), cameraImageUrl, socketType, Message, context, offlineMessageArray.get(chat_i));

                } else if (socketType.equals("contacts")) {

                    Log.d("**cameraImageUrl", "" + cameraImageUrl);

                    // For contacts the camera column holds only a file name. upload_content
                    // resolves that name under the app's Sent media folder on external storage.
                    upload_content(toUserServerId, String.valueOf(auto_increment_id), cameraImageUrl, socketType, Message, context, offlineMessageArray.get(chat_i));
                } else if (socketType.equals("audio")) {

                    Log.d("**contact_url", "" + cameraImageUrl);

                    upload_audio(toUserServerId, String.valueOf(auto_increment_id), cameraImageUrl, context, offlineMessageArray.get(chat_i));

                } else if (socketType.equals("text")) {

                    Log.d("*we", "" + auto_increment_id);
                    // profile_photo_name fills the ToUserProfile parameter and the ToUserProfile
                    // field fills FromUserProfile, matching the profile pairing the location and
                    // upload paths use.
                    sendMessageToUser(toUserServerId, String.valueOf(auto_increment_id),
                            socketType, isGroupMessage, fromUserName, FromUserId, ToUserId, Message, profile_photo_name, ToUserProfile,
                            ToUserName, CurrentTime, context, base64_image, serverid);
                    // The row is marked sent right after the emit is issued, without waiting for
                    // the acknowledgement. The acknowledgement only adds the server id to the row.
                    databaseHelper.updateOfflineMessage(auto_increment_id);

                } else if (socketType.equals("location")) {
                    // Passes the stored message text as the location payload. The remaining values
                    // come from the fields this loop just set.
                    sendCurrentLocation(toUserServerId, String.valueOf(auto_increment_id), Message, context);
                }

                // The refresh runs once per resent message, so five offline messages rebuild the
                // list five times. The group flag "1" picks the group list; any other value picks
                // the one-to-one list.
                if (isGroupMessage.equals("1")) {
                    refreshGroupChatList(context);
                } else {
                    refreshChatList(context);
                }
            }
        }

    }

    /**
     * Builds one payload from the given values and emits it on the shared socket. If the socket is
     * null nothing is sent and no exception reaches the caller, so a send that did not happen
     * cannot be told apart from one that did.
     */
    public void sendMessageToUser(String touserserverid, String sqlite_auto_id, String sockettype, String isGroup, String fromUserName, String FromUserId,
                                  String ToUserId, String Message, String ToUserProfile, String FromUserProfile, String ToUserName, String CurrentTime, final Context context,
                                  String base64, String serverid) {

        JSONObject object = new JSONObject();
        try {
            object.put("touserserverid", touserserverid);
            object.put("fromlabel", fromUserName);
            object.put("fromuser", FromUserId);
            object.put("touser", ToUserId);
            // Only the exact socket type "Image" puts the base64 text in the message field; every
            // other type sends the message text.
            if (sockettype.equals("Image")) {
                object.put("message", base64);
            } else {
                object.put("message", Message);
            }
            object.put("sockettype", sockettype);
            object.put("serverid", serverid);
            object.put("toUserProfile", ToUserProfile);
            object.put("fromUserProfile", FromUserProfile);
            object.put("toUserName", ToUserName);
            object.put("CurrentTime", CurrentTime);
            object.put("isGroup", isGroup);
            Log.d("**log", "**isGroup" + isGroup);

            // "1" selects the group event; "0", or any other value, selects the one-to-one event.
            if (isGroup.equals("1")) {
                if (App.mSocket != null) {
                    App.mSocket.emit("sendGroupMessage", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            // The acknowledgement's first argument is cast to JSONObject. Its _id
                            // is stored on the row named by sqlite_auto_id; if _id is missing, the
                            // JSONException is only printed and the row keeps no server id.
                            JSONObject json = (JSONObject) args[0];
                            Log.d("***ack", "" + json);

                            try {
                                String serverId = json.getString("_id");
                                Log.d("**what", "" + databaseHelper.updateSqliteDataWithServerId(serverId, sqlite_auto_id));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            } else {
                if (App.mSocket != null) {
                    App.mSocket.emit("sendMessage", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject json = (JSONObject) args[0];
                            Log.d("***ack", "" + json);

                            try {
                                String serverId = json.getString("_id");
                                Log.d("**what", "" + databaseHelper.updateSqliteDataWithServerId(serverId, sqlite_auto_id));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
            Log.d("**sendMessageTosender", "" + object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Function to check if the device is connected or not
    public static boolean isConnected() {

        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Interface
    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    /**
     * Rebuilds the shared one-to-one list from the database, marks the conversation read and
     * refreshes the adapter. The list is cleared first so that it mirrors the query exactly: with
     * seven stored messages it ends at seven entries, whatever it held before.
     */
    public void refreshChatList(Context context) {

        ServiceForOreo.seprated_chatMessages.clear();
        // Passes the selected user id as both ids, with "0" for the non-group conversation.
        ArrayList<ChatMessage> chatMessagesArray = databaseHelper.getConverstionFromToID(MainActivity.selected_user_id, MainActivity.selected_user_id, "0");
        int chat_size = chatMessagesArray.size();
        Log.d("**chatMessagesArray", "" + chatMessagesArray.size());

        for (int i = 0; i < chat_size; i++) {

            // Each row is copied into a new object with isReadMsg forced to "true", since a
            // rebuilt conversation is treated as read.
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setAuto_increment_chat_id(chatMessagesArray.get(i).getAuto_increment_chat_id());
            chatMessage.setFromUserName(chatMessagesArray.get(i).getFromUserName());
            chatMessage.setFromUserId(chatMessagesArray.get(i).getFromUserId());
            chatMessage.setToUserId(chatMessagesArray.get(i).getToUserId());
            chatMessage.setMessageStatus(chatMessagesArray.get(i).getMessageStatus());
            chatMessage.setMessageText(chatMessagesArray.get(i).getMessageText());
            chatMessage.setUserType(chatMessagesArray.get(i).getUserType());
            chatMessage.setMessageTime(chatMessagesArray.get(i).getMessageTime());
            chatMessage.setServerid(chatMessagesArray.get(i).getServerid());
            chatMessage.setSockettype(chatMessagesArray.get(i).getSockettype());
            chatMessage.setGallaryImage(chatMessagesArray.get(i).getGallaryImage());
            chatMessage.setCamputeImage(chatMessagesArray.get(i).getCamputeImage());
            chatMessage.setCurrentTime(chatMessagesArray.get(i).getCurrentTime());
            chatMessage.setIsReadMsg("true");
            chatMessage.setIsGroup(chatMessagesArray.get(i).getIsGroup());
            chatMessage.setMessageReceiveDate(chatMessagesArray.get(i).getMessageReceiveDate());
            chatMessage.setActual_physical_path(chatMessagesArray.get(i).getActual_physical_path());
            chatMessage.setUserInContacts(chatMessagesArray.get(i).getUserInContacts());

            ServiceForOreo.seprated_chatMessages.add(chatMessage);
        }

        // Keeps the database's read flags in step with the "true" set on each copied row.
        databaseHelper.updateIsReadMsg(MainActivity.selected_user_id);

        // A null adapter means no chat screen is attached. The shared list is still rebuilt, so it
        // is current when a screen binds to it.
        if (ServiceForOreo.chatListAdapter != null) {
            ServiceForOreo.chatListAdapter.notifyDataSetChanged();
            scrollMyListViewToBottom();
        }

    }

    /**
     * Same as refreshChatList, but queries with the group flag "1", fills the group list and also
     * copies toUserName. It notifies the same chatListAdapter.
     */
    public void refreshGroupChatList(Context context) {

        ServiceForOreo.seprated_chatMessages_groups.clear();
        ArrayList<ChatMessage> chatMessagesArray = databaseHelper.getConverstionFromToID(MainActivity.selected_user_id, MainActivity.selected_user_id, "1");
        int chat_size = chatMessagesArray.size();
        Log.d("**chatMessagesArray", "" + chatMessagesArray.size());

        for (int i = 0; i < chat_size; i++) {

            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setAuto_increment_chat_id(chatMessagesArray.get(i).getAuto_increment_chat_id());
            chatMessage.setFromUserName(chatMessagesArray.get(i).getFromUserName());
            chatMessage.setFromUserId(chatMessagesArray.get(i).getFromUserId());

            chatMessage.setToUserName(chatMessagesArray.get(i).getToUserName());
            chatMessage.setToUserId(chatMessagesArray.get(i).getToUserId());
            chatMessage.setMessageStatus(chatMessagesArray.get(i).getMessageStatus());
            chatMessage.setMessageText(chatMessagesArray.get(i).getMessageText());
            chatMessage.setUserType(chatMessagesArray.get(i).getUserType());
            chatMessage.setMessageTime(chatMessagesArray.get(i).getMessageTime());
            chatMessage.setServerid(chatMessagesArray.get(i).getServerid());
            chatMessage.setSockettype(chatMessagesArray.get(i).getSockettype());
            chatMessage.setGallaryImage(chatMessagesArray.get(i).getGallaryImage());
            chatMessage.setCamputeImage(chatMessagesArray.get(i).getCamputeImage());
            chatMessage.setCurrentTime(chatMessagesArray.get(i).getCurrentTime());
            chatMessage.setIsReadMsg("true");
            chatMessage.setIsGroup(chatMessagesArray.get(i).getIsGroup());
            chatMessage.setMessageReceiveDate(chatMessagesArray.get(i).getMessageReceiveDate());
            chatMessage.setActual_physical_path(chatMessagesArray.get(i).getActual_physical_path());
            chatMessage.setUserInContacts(chatMessagesArray.get(i).getUserInContacts());

            ServiceForOreo.seprated_chatMessages_groups.add(chatMessage);

        }

        databaseHelper.updateIsReadMsg(MainActivity.selected_user_id);

        if (ServiceForOreo.chatListAdapter != null) {
            ServiceForOreo.chatListAdapter.notifyDataSetChanged();
            scrollMyListViewToBottom();
        }

    }


    /**
     * The scroll is posted to the view so that it runs after the adapter change has been laid out.
     * The target is the last index: with 12 items it scrolls to position 11.
     */
    public void scrollMyListViewToBottom() {
        if (MainActivity.chatListView != null) {
            MainActivity.chatListView.post(new Runnable() {
                @Override
                public void run() {
                    // Select the last row so it will scroll into view...
                    MainActivity.chatListView.scrollToPosition(ServiceForOreo.chatListAdapter.getItemCount() - 1);

                }
            });
        }
    }

    /**
     * Builds a multipart upload from a file path and sends it to the endpoint for its type. The
     * reply is handled asynchronously, and when sendResponse can parse it the message is published
     * over the socket.
     */
    public void upload_content(final String touserserverid, final String sqlite_auto_id, String filePath, String attachedType, final String base64_String_mulitple, final Context mContext, final ChatMessage chatMessage) {
        Log.d("**upload_data", filePath + ":" + attachedType);

        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        File file = null;
        if (attachedType.equals("doc")) {
            file = new File(filePath);
        } else if (attachedType.equals("contacts")) {
            // For example, a filePath of card.vcf becomes the external storage root followed by
            // /BOLOBOLO_APP/Media/Sent/card.vcf.
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BOLOBOLO_APP/Media/Sent/" + filePath;
            file = new File(path);
        } else if (attachedType.equals("images")) {
            file = new File(filePath);
        }


        RequestBody reqFile = null;
        if (attachedType.equals("contacts")) {
            reqFile = RequestBody.create(MediaType.parse("image/*"), file);
        } else if (attachedType.equals("doc")) {
            reqFile = RequestBody.create(MediaType.parse("application/pdf"), file);
            Log.d("**doccc", "" + file);
        } else if (attachedType.equals("images")) {
            reqFile = RequestBody.create(MediaType.parse("image/*"), file);
        } else {
            reqFile = RequestBody.create(MediaType.parse("image/*"), file);

        }

        // All three branches build the same part: form field "object", carrying the file's own
        // name.
        MultipartBody.Part body = null;
        if (attachedType.equals("doc")) {
            body = MultipartBody.Part.createFormData("object", file.getName(), reqFile);
        } else if (attachedType.equals("images")) {
            body = MultipartBody.Part.createFormData("object", file.getName(), reqFile);
        } else {
            body = MultipartBody.Part.createFormData("object", file.getName(), reqFile);
        }

        // A second, fixed text part sent with every upload.
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "jdoe");
        Call<ResponseBody> resultCall = null;

        // The endpoint follows the type. Each call passes App.bolokey first, then the file part
        // and the text part.
        if (attachedType.equals("doc")) {
            resultCall = apiService.uploadDocument(App.bolokey, body, name);
        } else if (attachedType.equals("images")) {
            resultCall = apiService.uploadImages(App.bolokey, body, name);
        } else if (attachedType.equals("audio")) {

        } else if (attachedType.equals("contacts")) {
            resultCall = apiService.uploadContacts(App.bolokey, body, name);
        }
        // The row counts as sent while its upload runs, so no other pass sends it again; the reply
        // puts it back to OFFLINE until socket_publish emits it, and after a failure it stays
        // OFFLINE for the next pass.
        databaseHelper.updateOfflineMessage(chatMessage.getAuto_increment_chat_id());
        // Retrofit runs the request in the background. On Android its callbacks are delivered on
        // the main thread, after sendOfflineContent has moved on to later rows.
        resultCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                databaseHelper.updateMessageStatusById(chatMessage.getAuto_increment_chat_id(), Status.OFFLINE);
                try {
                    // The raw body is parsed by sendResponse. Any failure, including a JSON error
                    // or a missing body, is only logged or ignored, so the row stays OFFLINE
                    // without a server id.
                    String resContent = Util.convertTypedBodyToString(response.body());
                    Log.i("***resContent", resContent);
                    sendResponse(sqlite_auto_id, "content_upload", resContent, base64_String_mulitple, mContext, touserserverid, chatMessage);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                databaseHelper.updateMessageStatusById(chatMessage.getAuto_increment_chat_id(), Status.OFFLINE);
                Log.d("**error", String.valueOf(t.getMessage()));
            }
        });
    }

    /**
     * Parses the upload reply and reads its "name" and "type" values. Both are stored in static
     * MainActivity fields, which each new reply overwrites. "name" becomes the server id that
     * socket_publish sends.
     */
    public void sendResponse(String sqlite_auto_id, String type, String content, String base64_String_mulitple, Context mContext, String toUserServerId, ChatMessage chatMessage) throws JSONException {
        if (type.equals("content_upload")) {

            JSONObject json = new JSONObject(content);
            Log.e("serverid", "" + json);
            MainActivity.ServerId = json.getString("name");
            MainActivity.SocketType = json.getString("type");

            // Images, documents and contacts carry the original message text. Audio carries an
            // empty message. A reply type not listed here publishes nothing, and the row stays
            // OFFLINE.
            if (MainActivity.SocketType.equals("images")) {
                socket_publish(toUserServerId, sqlite_auto_id, MainActivity.ServerId, MainActivity.SocketType, base64_String_mulitple, mContext, chatMessage);
            } else if (MainActivity.SocketType.equals("audio")) {
                socket_publish(toUserServerId, sqlite_auto_id, MainActivity.ServerId, MainActivity.SocketType, "", mContext, chatMessage);
            } else if (MainActivity.SocketType.equals("doc")) {
                socket_publish(toUserServerId, sqlite_auto_id, MainActivity.ServerId, MainActivity.SocketType, base64_String_mulitple, mContext, chatMessage);
            } else if (MainActivity.SocketType.equals("contacts")) {
                socket_publish(toUserServerId, sqlite_auto_id, MainActivity.ServerId, MainActivity.SocketType, base64_String_mulitple, mContext, chatMessage);
            }
        }
    }

    /**
     * Upload responses arrive after sendOfflineContent has moved on, so the fromlabel, fromuser,
     * touser, toUserName and isGroup values below are read from the row passed in. The profile
     * values are read from the fields as they stand when the callback runs, and CurrentTime is
     * taken fresh rather than from the stored message. Once emitted, the row is marked sent.
     */
    public void socket_publish(String touserserverid, final String sqlite_auto_id, String serverid, String sockettype, String base64_String_mulitple, Context mContext, ChatMessage chatMessage) {

        JSONObject object = new JSONObject();
        try {

            object.put("touserserverid", touserserverid);
            object.put("fromlabel", chatMessage.getFromUserName());
            object.put("fromuser", chatMessage.getFromUserId());
            object.put("touser", chatMessage.getToUserId());
            object.put("message", base64_String_mulitple);
            object.put("sockettype", sockettype);
            object.put("serverid", serverid);
            object.put("toUserName", chatMessage.getToUserName());
            object.put("toUserProfile", profile_photo_name);
            object.put("fromUserProfile", ToUserProfile);
            // The time is taken now, in the hh:mm a form, not read from the stored row.
            object.put("CurrentTime", getCurrentTime());
            object.put("isGroup", chatMessage.getIsGroup());

            if (chatMessage.getIsGroup().equals("1")) {
                if (App.mSocket != null) {
                    App.mSocket.emit("sendGroupMessage", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject json = (JSONObject) args[0];
                            Log.d("***ack", "" + json);

                            try {
                                String serverId = json.getString("_id");
                                Log.d("**what", "" + databaseHelper.updateSqliteDataWithServerId(serverId, sqlite_auto_id));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    // Marking happens only when the socket exists. With no socket the row keeps
                    // the OFFLINE status the upload callback restored, so a later pass uploads the
                    // file again.
                    databaseHelper.updateOfflineMessage(chatMessage.getAuto_increment_chat_id());
                }
                Log.d("**sendGroupMessage", "" + object);
            } else {
                if (App.mSocket != null) {
                    App.mSocket.emit("sendMessage", object, new Ack() {
                        @Override
                        public void call(Object... args) {
                            JSONObject json = (JSONObject) args[0];
                            Log.d("***ack", "" + json);

                            try {
                                String serverId = json.getString("_id");
                                Log.d("**what", "" + databaseHelper.updateSqliteDataWithServerId(serverId, sqlite_auto_id));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    databaseHelper.updateOfflineMessage(chatMessage.getAuto_increment_chat_id());
                }
            }

            // Logged whether or not the socket was there to emit it.
            Log.d("**sendMessageTosender", "" + object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats the current moment as 12-hour clock time with the default locale's AM/PM marker. For
     * example, 14:05 becomes 02:05 PM.
     */
    public static String getCurrentTime() {
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        String formattedDate = dateFormat.format(c);
        Log.d("**getCurrnentTime", "" + formattedDate);
        return formattedDate;
    }

    public void upload_audio(final String touserserverid, final String sqlite_auto_id, String file_path, final Context context, final ChatMessage chatMessage) {

        APIService apiService = RetrofitClient.getClient().create(APIService.class);
        File file = new File(file_path);

        Log.d("**file_path", "" + file_path);
        Log.d("**file_path", "" + file);

        RequestBody reqFile = RequestBody.create(MediaType.parse("*/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("object", file.getName(), reqFile);
        RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), "jdoe");


        Call<ResponseBody> resultCall = apiService.uploadAudio(App.bolokey, body, name);
        // Marked and put back as in upload_content.
        databaseHelper.updateOfflineMessage(chatMessage.getAuto_increment_chat_id());
        resultCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                databaseHelper.updateMessageStatusById(chatMessage.getAuto_increment_chat_id(), Status.OFFLINE);
                try {
                    // A null body, unparsable JSON or any other exception is only logged, and the
                    // row stays OFFLINE.
                    String resContent = Util.convertTypedBodyToString(response.body());
                    Log.i("***resContent", resContent);
                    sendResponse_audio(touserserverid, sqlite_auto_id, context, resContent, chatMessage);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    Log.d("**errr", e.getMessage());

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("**errr", e.getMessage());

                } catch (Exception e) {
                    Log.d("**errr", e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                databaseHelper.updateMessageStatusById(chatMessage.getAuto_increment_chat_id(), Status.OFFLINE);
                Log.d("**error", String.valueOf(t.getMessage()));
            }
        });

    }

    /**
     * Unlike sendResponse, this does not check the reply's type. Whatever "type" the server
     * returns is passed on as the socket type, so the emit always happens.
     */
    public void sendResponse_audio(String touserserverid, final String sqlite_auto_idaudio, Context mContext, String content, ChatMessage chatMessage) throws JSONException {

        JSONObject json = new JSONObject(content);

        socket_publish(touserserverid, sqlite_auto_idaudio, json.getString("name"), json.getString("type"), "", mContext, chatMessage);

    }


    /**
     * Sends a location message using the recipient values in the instance fields. The server id is
     * a single space, because no file was uploaded.
     */
    public void sendCurrentLocation(String touserserverid, final String sqlite_auto_idlocation, String location, final Context context) {

        JSONObject object = new JSONObject();
        try {
            object.put("touserserverid", touserserverid);
            object.put("fromlabel", fromUserName);
            object.put("fromuser", FromUserId);
            object.put("touser", ToUserId);
            object.put("message", location);
            object.put("sockettype", "location");
            object.put("serverid", " ");
            object.put("toUserName", ToUserName);
            object.put("toUserProfile", profile_photo_name);
            object.put("fromUserProfile", ToUserProfile);
            object.put("CurrentTime", getCurrentTime());
            object.put("isGroup", isGroupMessage);

            // A second connectivity check through InternetConnectionCheck. If it fails, nothing is
            // emitted and the row stays OFFLINE for the next pass.
            if (InternetConnectionCheck.isInternetAvailable(context)) {

                if (isGroupMessage.equals("1")) {
                    if (App.mSocket != null) {
                        App.mSocket.emit("sendGroupMessage", object, new Ack() {
                            @Override
                            public void call(Object... args) {
                                JSONObject json = (JSONObject) args[0];
                                Log.d("***ack", "" + json);

                                try {
                                    String serverId = json.getString("_id");
                                    Log.d("**what", "" + databaseHelper.updateSqliteDataWithServerId(serverId, sqlite_auto_idlocation));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Marks the field's id, not sqlite_auto_idlocation. The two match only
                        // while the loop's current row is still in the fields.
                        databaseHelper.updateOfflineMessage(auto_increment_id);
                    }
                    Log.d("**sendGroupMessage", "" + object);
                } else {
                    if (App.mSocket != null) {
                        App.mSocket.emit("sendMessage", object, new Ack() {
                            @Override
                            public void call(Object... args) {
                                JSONObject json = (JSONObject) args[0];
                                Log.d("***ack", "" + json);

                                try {
                                    String serverId = json.getString("_id");
                                    Log.d("**what", "" + databaseHelper.updateSqliteDataWithServerId(serverId, sqlite_auto_idlocation));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        databaseHelper.updateOfflineMessage(auto_increment_id);
                    }
                }
            }

            Log.d("**sendMessageTosender", "" + object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is scrolled even when nothing was emitted.
        scrollMyListViewToBottom();

    }


}
