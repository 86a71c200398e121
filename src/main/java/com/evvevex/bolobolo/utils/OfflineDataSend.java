/*
 * Replays chat rows that the local database still holds as offline. sendOfflineContent reads them
 * and handles each row in one of two ways: it emits the message over App.mSocket at once, or it
 * uploads the attachment through Retrofit and, from the upload reply, emits a message naming the
 * stored item. Every socket emit goes to "sendGroupMessage" when the group flag is "1" and to
 * "sendMessage" otherwise, and its ack writes the server "_id" back to the local row. The
 * DatabaseHelper used by every other method is created only in sendOfflineContent, so that method
 * has to run first. After each row, the conversation of MainActivity.selected_user_id is reloaded
 * into the ServiceForOreo lists and the chat view is scrolled to its end.
 */
package com.evvevex.bolobolo.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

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

/**
 * Replays chat rows stored as Status.OFFLINE. State for the row being replayed is kept in static
 * fields because sendCurrentLocation reads the sender, recipient, profile and group values from
 * them when it runs, not from parameters. socket_publish runs after an upload, when the loop has
 * moved on, so it is handed the row itself.
 */
public class OfflineDataSend {

    public static Context ctx;
    /**
     * sendOfflineContent overwrites these from each row in turn, so after the loop they hold the
     * last row's values. Code that runs later, such as acks and upload replies, takes its row id
     * from a captured local or from the ChatMessage instead.
     */
    private static String FromUserId, ToUserId, Message, CurrentTime, fromUserName, isGroupMessage, serverid, socketType, cameraImageUrl, getGalleryImage, base64_image, ToUserName, profile_photo_name, ToUserProfile, toUserServerId;
    /**
     * A new helper replaces this one on each pass, and callbacks still pending from an earlier
     * pass then use the new one, because they read the static when they run.
     */
    private static DatabaseHelper databaseHelper;
    /**
     * Local row id of the row being replayed, reset on every loop step.
     */
    private static int auto_increment_id;


    /**
     * Constructing an instance runs a full replay pass at once. The argument goes to
     * sendOfflineContent and is not stored in ctx.
     */
    public OfflineDataSend(Context ctx) {
        OfflineDataSend.sendOfflineContent(ctx);

    }

    /**
     * For each offline row, the work is chosen from its sockettype. updateOfflineMessage marks a
     * row once its message is emitted, and an upload row also while its upload runs; any other
     * row stays OFFLINE for the next pass.
     */
    public static void sendOfflineContent(final Context context) {

        // Assigned before the query so that the branch methods and refresh methods called below,
        // which all read the static, use this pass's helper.
        databaseHelper = new DatabaseHelper(context);

        // Only rows whose status is Status.OFFLINE are returned. A row marked while its upload
        // runs is skipped until the reply puts it back.
        ArrayList<ChatMessage> offlineMessageArray = databaseHelper.getOfflineMessage(Status.OFFLINE);

        Log.d("**offlineMessageArray", "" + offlineMessageArray.size());
        // With no offline rows the pass ends here, and neither chat list is refreshed.
        if (offlineMessageArray.size() > 0) {

            for (int i = 0; i < offlineMessageArray.size(); i++) {

                auto_increment_id = offlineMessageArray.get(i).getAuto_increment_chat_id();

                isGroupMessage = offlineMessageArray.get(i).getIsGroup();
                fromUserName = offlineMessageArray.get(i).getFromUserName();
                FromUserId = offlineMessageArray.get(i).getFromUserId();

                ToUserId = offlineMessageArray.get(i).getToUserId();
                Message = offlineMessageArray.get(i).getMessageText();
                profile_photo_name = offlineMessageArray.get(i).getToUserProfile();
                ToUserName = offlineMessageArray.get(i).getToUserName();
                CurrentTime = offlineMessageArray.get(i).getCurrentTime();
                socketType = String.valueOf(offlineMessageArray.get(i).getSockettype());
                base64_image = offlineMessageArray.get(i).getBase64_image();
                serverid = offlineMessageArray.get(i).getServerid();
                cameraImageUrl = offlineMessageArray.get(i).getCamputeImage();
                getGalleryImage = offlineMessageArray.get(i).getGallaryImage();
                toUserServerId = offlineMessageArray.get(i).getToUserServerId();

                // socketType comes from String.valueOf, so a null sockettype becomes "null" and
                // matches no branch, and the row stays OFFLINE.
                if (socketType.equals("images")) {
                    // For images, a camera field holding the literal "getGalleryImage" means the
                    // path is in the gallery field. A null camera field throws
                    // NullPointerException here and ends the whole pass.
                    if (cameraImageUrl.equals("getGalleryImage")) {
                        OfflineDataSend.upload_content(toUserServerId, getGalleryImage, socketType, Message, context, offlineMessageArray.get(i));
                    } else {
                        // A camera-captured image: the camera field itself is the file path.
                        OfflineDataSend.upload_content(toUserServerId, cameraImageUrl, socketType, Message, context, offlineMessageArray.get(i));
                    }
                } else if (socketType.equals("doc")) {

                    // Documents and contacts both take their file reference from the camera field.
                    // For contacts it is a bare name, which upload_content places under the Sent
                    // media folder.
                    OfflineDataSend.upload_content(toUserServerId, cameraImageUrl, socketType, Message, context, offlineMessageArray.get(i));
                } else if (socketType.equals("contacts")) {

                    Log.d("**cameraImageUrl", "" + cameraImageUrl);
                    OfflineDataSend.upload_content(toUserServerId, cameraImageUrl, socketType, Message, context, offlineMessageArray.get(i));
                } else if (socketType.equals("audio")) {

                    Log.d("**contact_url", "" + cameraImageUrl);
                    OfflineDataSend.upload_audio(toUserServerId, cameraImageUrl, context, offlineMessageArray.get(i));

                } else if (socketType.equals("text")) {
                    // Mind the argument order: the row's profile name goes to the toUserProfile
                    // parameter, and the static ToUserProfile goes to fromUserProfile.
                    OfflineDataSend.sendMessageToUser(toUserServerId, socketType, isGroupMessage, fromUserName, FromUserId, ToUserId, Message, profile_photo_name, ToUserProfile, ToUserName, CurrentTime, context, base64_image, serverid);
                    // The row is marked right after the emit is queued, without waiting for the
                    // ack, so a text row leaves the OFFLINE set even if no ack ever arrives.
                    databaseHelper.updateOfflineMessage(auto_increment_id);

                } else if (socketType.equals("location")) {

                    // Location rows are marked inside sendCurrentLocation, and only when a
                    // connection is present.
                    sendCurrentLocation(toUserServerId, Message, context);
                }
                // This runs for every row, whatever its type and whether or not it was sent. A
                // pass over five offline rows therefore reloads a list five times.
                if (isGroupMessage.equals("1")) {
                    refreshGroupChatList(context);
                } else {
                    refreshChatList(context);
                }
            }
        }
    }

    /**
     * Builds the message JSON from the given values and emits it. The ack stores the server id on
     * the row whose id is in auto_increment_id at the time of the call, so that static must point
     * at the row being sent before this is called.
     */
    public static void sendMessageToUser(String toUserServerId, String socketType, String isGroup, String fromUserName, String FromUserId, String ToUserId, String Message, String ToUserProfile, String fromUserProfile, String ToUserName, String CurrentTime, final Context mContext, String base64_image, String serverid) {

        JSONObject sendMessageTosender = new JSONObject();

        try {

            sendMessageTosender.put("touserserverid", toUserServerId);
            sendMessageTosender.put("fromlabel", fromUserName);
            sendMessageTosender.put("fromuser", FromUserId);
            sendMessageTosender.put("touser", ToUserId);
            // Only the exact, case-sensitive value "Image" sends the base64 payload. The call in
            // sendOfflineContent passes "text", so that call sends Message.
            if (socketType.equals("Image"))
                sendMessageTosender.put("message", base64_image);
            else
                sendMessageTosender.put("message", Message);
            sendMessageTosender.put("sockettype", socketType);
            sendMessageTosender.put("serverid", serverid);
            sendMessageTosender.put("toUserProfile", ToUserProfile);
            sendMessageTosender.put("fromUserProfile", fromUserProfile);
            sendMessageTosender.put("toUserName", ToUserName);
            sendMessageTosender.put("CurrentTime", CurrentTime);
            sendMessageTosender.put("isGroup", isGroup);
            // Captured now because the ack closes over it. Reading auto_increment_id inside the
            // ack would give whatever row the loop had reached by then.
            final String lastInsertID = String.valueOf(auto_increment_id);

            Log.d("**log", "**isGroup" + isGroup);
            if (isGroup.equals("1")) {

                // Group and direct messages use different socket events with the same payload.
                App.mSocket.emit("sendGroupMessage", sendMessageTosender, new Ack() {
                    @Override
                    public void call(final Object... args) {

                        // The ack's first argument must be a JSON object with "_id". That id is
                        // written to the offline row being replayed.
                        JSONObject scketObject = (JSONObject) args[0];

                        Log.d("***ack", "" + scketObject);

                        try {

                            String serverId = scketObject.getString("_id");

                            // The result says whether the local row took the id, and it is only
                            // logged.
                            Boolean isDataUpdated = databaseHelper.updateSqliteDataWithServerId(serverId, lastInsertID);
                            Log.d("**what", "" + isDataUpdated);


                        } catch (JSONException e) {
                            // A reply without "_id" leaves the row without a server id.
                            // sendOfflineContent has already marked the row, so this pass does not
                            // resend it.
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                // Same ack contract as the group branch: args[0] must be a JSONObject with "_id".
                App.mSocket.emit("sendMessage", sendMessageTosender, new Ack() {
                    @Override
                    public void call(final Object... args) {

                        JSONObject scketObject = (JSONObject) args[0];


                        Log.d("***ack", "" + scketObject);

                        try {

                            String serverId = scketObject.getString("_id");

                            Boolean isDataUpdated = databaseHelper.updateSqliteDataWithServerId(serverId, lastInsertID);
                            Log.d("**what", "" + isDataUpdated);




                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            Log.d("**sendMessageTosender", "" + sendMessageTosender);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Rebuilds seprated_chatMessages from the database for MainActivity.selected_user_id and marks
     * that conversation read. If an adapter exists, it then redraws and scrolls the list. It reads
     * databaseHelper, so sendOfflineContent must have run first.
     */
    public static void refreshChatList(Context context) {

        // Cleared before the query, so the list ends up holding exactly the reloaded rows.
        ServiceForOreo.seprated_chatMessages.clear();

        // The group flag "0" here, against "1" in refreshGroupChatList, is the only difference
        // between the two queries.
        ArrayList<ChatMessage> chatMessagesArray = databaseHelper.getConverstionFromToID(MainActivity.selected_user_id, MainActivity.selected_user_id, "0");

        int msgArraySize = chatMessagesArray.size();
        Log.d("**chatMessagesArray", "" + chatMessagesArray.size());

        for (int i = 0; i < msgArraySize; i++) {

            ChatMessage msg = new ChatMessage();
            msg.setAuto_increment_chat_id(chatMessagesArray.get(i).getAuto_increment_chat_id());
            msg.setFromUserName(chatMessagesArray.get(i).getFromUserName());
            msg.setFromUserId(chatMessagesArray.get(i).getFromUserId());
            msg.setToUserId(chatMessagesArray.get(i).getToUserId());
            msg.setMessageStatus(chatMessagesArray.get(i).getMessageStatus());
            msg.setMessageText(chatMessagesArray.get(i).getMessageText());
            msg.setUserType(chatMessagesArray.get(i).getUserType());
            msg.setMessageTime(chatMessagesArray.get(i).getMessageTime());
            msg.setServerid(chatMessagesArray.get(i).getServerid());
            msg.setSockettype(chatMessagesArray.get(i).getSockettype());
            msg.setGallaryImage(chatMessagesArray.get(i).getGallaryImage());
            msg.setCamputeImage(chatMessagesArray.get(i).getCamputeImage());
            msg.setCurrentTime(chatMessagesArray.get(i).getCurrentTime());
            // Every copy is shown as read, matching the updateIsReadMsg call below for the same
            // user.
            msg.setIsReadMsg("true");
            msg.setIsGroup(chatMessagesArray.get(i).getIsGroup());
            msg.setMessageReceiveDate(chatMessagesArray.get(i).getMessageReceiveDate());
            msg.setActual_physical_path(chatMessagesArray.get(i).getActual_physical_path());
            msg.setUserInContacts(chatMessagesArray.get(i).getUserInContacts());
            ServiceForOreo.seprated_chatMessages.add(msg);
        }
        databaseHelper.updateIsReadMsg(MainActivity.selected_user_id);
        // Without an adapter the list is still rebuilt, but nothing redraws or scrolls.
        if (ServiceForOreo.chatListAdapter != null) {
            ServiceForOreo.chatListAdapter.notifyDataSetChanged();
            scrollMyListViewToBottom();
        }
    }

    /**
     * Same rebuild as refreshChatList, but into seprated_chatMessages_groups, with group flag "1"
     * and toUserName also copied. It notifies the same chatListAdapter.
     */
    public static void refreshGroupChatList(Context context) {

        ServiceForOreo.seprated_chatMessages_groups.clear();

        ArrayList<ChatMessage> chatMessagesArray = databaseHelper.getConverstionFromToID(MainActivity.selected_user_id, MainActivity.selected_user_id, "1");

        int msgArraySize = chatMessagesArray.size();
        Log.d("**chatMessagesArray", "" + chatMessagesArray.size());

        for (int i = 0; i < msgArraySize; i++) {

            ChatMessage msg = new ChatMessage();
            msg.setAuto_increment_chat_id(chatMessagesArray.get(i).getAuto_increment_chat_id());
            msg.setFromUserName(chatMessagesArray.get(i).getFromUserName());
            msg.setFromUserId(chatMessagesArray.get(i).getFromUserId());
            msg.setToUserName(chatMessagesArray.get(i).getToUserName());
            msg.setToUserId(chatMessagesArray.get(i).getToUserId());
            msg.setMessageStatus(chatMessagesArray.get(i).getMessageStatus());
            msg.setMessageText(chatMessagesArray.get(i).getMessageText());
            msg.setUserType(chatMessagesArray.get(i).getUserType());
            msg.setMessageTime(chatMessagesArray.get(i).getMessageTime());
            msg.setServerid(chatMessagesArray.get(i).getServerid());
            msg.setSockettype(chatMessagesArray.get(i).getSockettype());
            msg.setGallaryImage(chatMessagesArray.get(i).getGallaryImage());
            msg.setCamputeImage(chatMessagesArray.get(i).getCamputeImage());
            msg.setCurrentTime(chatMessagesArray.get(i).getCurrentTime());
            msg.setIsReadMsg("true");
            msg.setIsGroup(chatMessagesArray.get(i).getIsGroup());
            msg.setMessageReceiveDate(chatMessagesArray.get(i).getMessageReceiveDate());
            msg.setActual_physical_path(chatMessagesArray.get(i).getActual_physical_path());
            msg.setUserInContacts(chatMessagesArray.get(i).getUserInContacts());
            ServiceForOreo.seprated_chatMessages_groups.add(msg);
        }
        databaseHelper.updateIsReadMsg(MainActivity.selected_user_id);
        if (ServiceForOreo.chatListAdapter != null) {
            ServiceForOreo.chatListAdapter.notifyDataSetChanged();
            scrollMyListViewToBottom();
        }
    }

    /**
     * Scrolls the chat view to its last item. Posting defers the scroll until the view's thread
     * reaches it in its queue, and the item count is read then, not at posting: with 12 items it
     * scrolls to position 11.
     */
    public static void scrollMyListViewToBottom() {
        if (MainActivity.chatListView != null) {
            MainActivity.chatListView.post(new Runnable() {
                @Override
                public void run() {

                    MainActivity.chatListView.scrollToPosition(ServiceForOreo.chatListAdapter.getItemCount() - 1);
                }
            });
        }
    }

    /**
     * Uploads a stored attachment, then publishes the server's reply over the socket for the
     * given row. "doc" and "images" take filePath as a full path, while "contacts" treats it as
     * a name under "/BOLOBOLO_APP/Media/Sent/" in external storage.
     */
    public static void upload_content(final String touserserverId, String filePath, String type, final String Message, final Context mContext, final ChatMessage chatMessage) {
        Log.d("**upload_data", filePath + ":" + type);

        APIService service = RetrofitClient.getClient().create(APIService.class);

        File mediaFile = null;
        // Any other type leaves mediaFile null, and the getName calls below would then throw.
        // sendOfflineContent passes only these three types.
        if (type.equals("doc")) {
            mediaFile = new File(filePath);
        } else if (type.equals("contacts")) {
            mediaFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/BOLOBOLO_APP/Media/Sent/" + filePath);
        } else if (type.equals("images")) {
            mediaFile = new File(filePath);
        }

        RequestBody requestBody = null;
        if (type.equals("contacts")) {
            requestBody = RequestBody.create(MediaType.parse("image/*"), mediaFile);
        } else if (type.equals("doc")) {

            requestBody = RequestBody.create(MediaType.parse("application/pdf"), mediaFile);
            Log.d("**doccc", "" + mediaFile);

        } else if (type.equals("images")) {
            requestBody = RequestBody.create(MediaType.parse("image/*"), mediaFile);
        } else {
            requestBody = RequestBody.create(MediaType.parse("image/*"), mediaFile);
        }
        MultipartBody.Part fileToUpload = null;
        // All three branches build the same part: the field "object", named after the file's own
        // name.
        if (type.equals("doc")) {
            fileToUpload = MultipartBody.Part.createFormData("object", mediaFile.getName(), requestBody);
        } else if (type.equals("images")) {
            fileToUpload = MultipartBody.Part.createFormData("object", mediaFile.getName(), requestBody);
        } else {
            fileToUpload = MultipartBody.Part.createFormData("object", mediaFile.getName(), requestBody);
        }
        // A second form part with a fixed text value, sent with every upload.
        RequestBody filename = RequestBody.create(MediaType.parse("multipart/form-data"), "alex");

        Call<ResponseBody> call = null;
        // For "audio" or any other type, call stays null. Audio rows go through upload_audio
        // instead.
        if (type.equals("doc")) {

            // Each upload sends App.bolokey along with the file part and the text part.
            call = service.uploadDocument(App.bolokey, fileToUpload, filename);

        } else if (type.equals("images")) {
            call = service.uploadImages(App.bolokey, fileToUpload, filename);

        } else if (type.equals("audio")) {

        } else if (type.equals("contacts")) {
            call = service.uploadContacts(App.bolokey, fileToUpload, filename);
        }


        // Runs asynchronously. The row counts as sent while its upload runs, so no other pass
        // sends it again; the reply puts it back to OFFLINE until socket_publish emits it, and a
        // failed request is only logged, so the row stays OFFLINE for the next pass.
        databaseHelper.updateOfflineMessage(chatMessage.getAuto_increment_chat_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                databaseHelper.updateMessageStatusById(chatMessage.getAuto_increment_chat_id(), Status.OFFLINE);
                try {
                    // An exception while reading or parsing the reply is caught below, which
                    // leaves the row OFFLINE, as set above, for the next pass.
                    String response_body = Util.convertTypedBodyToString(response.body());
                    Log.i("***resContent", response_body);
                    // The reply's own type decides what is published; the row's type is not passed
                    // on.
                    sendResponse("content_upload", response_body, Message, mContext, touserserverId, chatMessage);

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
     * Parses the upload reply, which must be JSON with string fields "name" and "type", and
     * publishes the item under that server id. A missing key throws JSONException to the caller.
     * The reply's type picks the branch, and a type other than images, audio, doc or contacts
     * publishes nothing, so the row stays OFFLINE. Any type argument other than "content_upload"
     * does nothing.
     */
    public static void sendResponse(String type, String encodedData, String body_msg, Context mContext, String touserserverId, ChatMessage chatMessage) throws JSONException {
        if (type.equals("content_upload")) {
            JSONObject jObject = new JSONObject(encodedData);
            // These MainActivity statics are overwritten by every upload reply, so they hold the
            // latest reply's values.
            MainActivity.ServerId = jObject.getString("name");
            MainActivity.SocketType = jObject.getString("type");

            if (MainActivity.SocketType.equals("images")) {
                socket_publish(touserserverId, MainActivity.ServerId, MainActivity.SocketType, body_msg, mContext, chatMessage);
            } else if (MainActivity.SocketType.equals("audio")) {
                // Audio is published with an empty message body, while the other types carry the
                // row's text.
                socket_publish(touserserverId, MainActivity.ServerId, MainActivity.SocketType, "", mContext, chatMessage);

            } else if (MainActivity.SocketType.equals("doc")) {
                socket_publish(touserserverId, MainActivity.ServerId, MainActivity.SocketType, body_msg, mContext, chatMessage);

            } else if (MainActivity.SocketType.equals("contacts")) {
                socket_publish(touserserverId, MainActivity.ServerId, MainActivity.SocketType, body_msg, mContext, chatMessage);
            }
        }


    }

    /**
     * Publishes an uploaded item by its server id. The sender, recipient and group flag come from
     * the replayed row, and its ack goes to that row; the profile fields come from this class's
     * static state at the moment of the call.
     */
    public static void socket_publish(String touserserverId, String serverId, String sockettype, String msg_body, final Context mContext, final ChatMessage chatMessage) {

        JSONObject sendMessageTosender = new JSONObject();

        try {
            sendMessageTosender.put("touserserverid", touserserverId);
            sendMessageTosender.put("fromlabel", chatMessage.getFromUserName());
            sendMessageTosender.put("fromuser", chatMessage.getFromUserId());
            sendMessageTosender.put("touser", chatMessage.getToUserId());
            // msg_body is empty for audio and is the row's text otherwise. CurrentTime below is
            // the time of publishing, not the time stored on the row.
            sendMessageTosender.put("message", msg_body);
            sendMessageTosender.put("sockettype", sockettype);
            sendMessageTosender.put("serverid", serverId);

            sendMessageTosender.put("toUserName", chatMessage.getToUserName());
            sendMessageTosender.put("toUserProfile", profile_photo_name);
            sendMessageTosender.put("fromUserProfile", ToUserProfile);

            /* Getting current time for sending Message*/
            sendMessageTosender.put("CurrentTime", getCurrentTime());

            sendMessageTosender.put("isGroup", chatMessage.getIsGroup());

            // The row's group flag, not the static one, picks the event, because by the time an
            // upload reply arrives the loop may have moved on to a row of the other kind.
            if (chatMessage.getIsGroup().equals("1")) {

                App.mSocket.emit("sendGroupMessage", sendMessageTosender, new Ack() {
                    @Override
                    public void call(final Object... args) {

                        JSONObject scketObject = (JSONObject) args[0];

                        Log.d("***ack", "" + scketObject);

                        try {

                            String serverId = scketObject.getString("_id");

                            // The id is read from the row inside the ack, so concurrent uploads
                            // each update their own row.
                            String lastInsertID = String.valueOf(chatMessage.getAuto_increment_chat_id());
                            Boolean isDataUpdated = databaseHelper.updateSqliteDataWithServerId(serverId, lastInsertID);
                            Log.d("**what", "" + isDataUpdated);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Log.d("**sendGroupMessage", "" + sendMessageTosender);

            } else {
                // Same ack as the group branch, keyed by the same row.
                App.mSocket.emit("sendMessage", sendMessageTosender, new Ack() {
                    @Override
                    public void call(final Object... args) {

                        JSONObject scketObject = (JSONObject) args[0];

                        Log.d("***ack", "" + scketObject);

                        try {

                            String serverId = scketObject.getString("_id");

                            String lastInsertID = String.valueOf(chatMessage.getAuto_increment_chat_id());
                            Boolean isDataUpdated = databaseHelper.updateSqliteDataWithServerId(serverId, lastInsertID);
                            Log.d("**what", "" + isDataUpdated);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Marks the row once the emit is queued, undoing the OFFLINE reset made when the
            // upload reply arrived. It does not wait for the ack.
            databaseHelper.updateOfflineMessage(chatMessage.getAuto_increment_chat_id());

            Log.d("**sendMessageTosender", "" + sendMessageTosender);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Formats the current time on a 12-hour clock with AM/PM, in the default locale and time zone,
     * with no date. In an English locale 14:05 gives "02:05 PM", and the same clock time on any
     * day gives the same string.
     */
    public static String getCurrentTime() {
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        // Now format the date
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        String currentDate = dateFormat.format(date);
        Log.d("**getCurrnentTime", "" + currentDate);
        return currentDate;
    }

    public static void upload_audio(final String touserserverId, String file_path_audio, final Context mContext, final ChatMessage chatMessage) {
        APIService service = RetrofitClient.getClient().create(APIService.class);

        // A missing file is not detected here; it shows up only when the request is sent.
        File mediaFile = new File(file_path_audio);
        Log.d("**file_path", "" + file_path_audio);
        Log.d("**file_path", "" + mediaFile);

        RequestBody requestBody =
                RequestBody.create(MediaType.parse("*/*"), mediaFile);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("object", mediaFile.getName(), requestBody);
        RequestBody filename = RequestBody.create(MediaType.parse("multipart/form-data"), "alex");

        Call<ResponseBody> call = service.uploadAudio(App.bolokey, fileToUpload, filename);
        // Marked and put back as in upload_content.
        databaseHelper.updateOfflineMessage(chatMessage.getAuto_increment_chat_id());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                databaseHelper.updateMessageStatusById(chatMessage.getAuto_increment_chat_id(), Status.OFFLINE);
                try {
                    String response_body = Util.convertTypedBodyToString(response.body());
                    Log.i("***resContent", response_body);
                    // Any failure here leaves the row OFFLINE, as reset above.
                    sendResponse_audio(touserserverId, mContext, response_body, chatMessage);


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
     * Unlike sendResponse, this publishes whatever type the reply names, with an empty message
     * body, and it does not write MainActivity.ServerId or SocketType. The reply must have string
     * fields "name" and "type", or JSONException reaches the handler in upload_audio.
     */
    public static void sendResponse_audio(String touserserverId, Context mContext, String encodedData, ChatMessage chatMessage) throws JSONException {
        JSONObject jObject = new JSONObject(encodedData);
        String server_id = jObject.getString("name");
        String sock_type = jObject.getString("type");
        socket_publish(touserserverId, server_id, sock_type, "", mContext, chatMessage);


    }

    /**
     * Emits a location message, with Messgae as its text, built from the statics of the row being
     * replayed. It marks that row only if a connection is present. Because it reads the statics
     * synchronously, it must run inside the loop before the next row's values are copied in. The
     * scroll at the end runs whether or not anything was sent.
     */
    public static void sendCurrentLocation(String touserserverId, String Messgae, final Context mContext) {
        JSONObject sendMessageTosender = new JSONObject();

        try {
            sendMessageTosender.put("touserserverid", touserserverId);
            sendMessageTosender.put("fromlabel", fromUserName);
            sendMessageTosender.put("fromuser", FromUserId);
            sendMessageTosender.put("touser", ToUserId);
            sendMessageTosender.put("message", Messgae);
            sendMessageTosender.put("sockettype", "location");
            sendMessageTosender.put("serverid", " ");
            sendMessageTosender.put("toUserName", ToUserName);
            sendMessageTosender.put("toUserProfile", profile_photo_name);
            sendMessageTosender.put("fromUserProfile", ToUserProfile);


            /* Getting current time for sending Message*/
            sendMessageTosender.put("CurrentTime", getCurrentTime());
            sendMessageTosender.put("isGroup", isGroupMessage);
            // Frozen now for the ack, as in sendMessageToUser.
            final String lastInsertID = String.valueOf(auto_increment_id);

            // Without a connection nothing is emitted, and the row stays OFFLINE for a later
            // pass.
            if (InternetConnectionCheck.isInternetAvailable(mContext)) {
                // The static group flag picks the event. It belongs to this call's row, because
                // the call happens inside the loop.
                if (isGroupMessage.equals("1")) {

                    App.mSocket.emit("sendGroupMessage", sendMessageTosender, new Ack() {

                        @Override
                        public void call(final Object... args) {

                            JSONObject scketObject = (JSONObject) args[0];

                            Log.d("***ack", "" + scketObject);

                            try {

                                String serverId = scketObject.getString("_id");

                                Boolean isDataUpdated = databaseHelper.updateSqliteDataWithServerId(serverId, lastInsertID);
                                Log.d("**what", "" + isDataUpdated);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    Log.d("**sendGroupMessage", "" + sendMessageTosender);

                } else {
                    App.mSocket.emit("sendMessage", sendMessageTosender, new Ack() {

                        @Override
                        public void call(final Object... args) {

                            JSONObject scketObject = (JSONObject) args[0];


                            Log.d("***ack", "" + scketObject);

                            try {

                                String serverId = scketObject.getString("_id");

                                Boolean isDataUpdated = databaseHelper.updateSqliteDataWithServerId(serverId, lastInsertID);
                                Log.d("**what", "" + isDataUpdated);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // Marked after the emit is queued, without waiting for the ack.
                databaseHelper.updateOfflineMessage(auto_increment_id);
            }

            Log.d("**sendMessageTosender", "" + sendMessageTosender);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        scrollMyListViewToBottom();


    }

}
